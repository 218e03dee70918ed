package com.selnotro.atwork.cordova.plugin.model;

import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest;

/**
 * What the picture picker is opened for ("data_choose_image_request"): as a file picker's request,
 * how many pictures and whether several.
 */
public class ChooseMediasRequest extends ChooseFilesRequest {
}
