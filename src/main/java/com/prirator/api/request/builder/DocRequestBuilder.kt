package com.prirator.api.request.builder

/** DocRequest's builder, as the transfer list imports it. */
typealias DocRequestBuilder = com.prirator.api.request.DocRequest.DocRequestBuilder
