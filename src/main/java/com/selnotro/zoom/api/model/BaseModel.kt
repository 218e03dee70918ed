package com.selnotro.zoom.api.model

/**
 * The base of the meeting service's request and answer models.
 */
abstract class BaseModel
