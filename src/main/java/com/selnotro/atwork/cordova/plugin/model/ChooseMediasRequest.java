package com.selnotro.atwork.cordova.plugin.model;

import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest;

/** What the media picker is opened for: how many images or videos, and whether several. */
public class ChooseMediasRequest extends ChooseFilesRequest {
}
