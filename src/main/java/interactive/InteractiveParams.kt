/*
 * Sealed holder of a nullable Theme and a nullable string map of extra query parameters,
 * implemented by Interactive.
 */
package interactive

import app.theme.Theme

sealed class InteractiveParams {
  abstract val appearance: Theme?
  abstract val additionalQueryParameters: HashMap<String, String>?

  data class Interactive(
    override val appearance: Theme?,
    override val additionalQueryParameters: HashMap<String, String>?,
  ) : InteractiveParams()
}
