package call

/** The result of the image call that an interceptor chain belongs to: Coil's ImageResult. */
typealias ImageCallResult = coil.request.ImageResult
