/*
 * Builds the datastore file path under the app's files directory.
 */
package app.datastore

import android.content.Context
import java.io.File

fun Context.datastoreFile(fileName: String) = File(applicationContext.filesDir, "datastore/$fileName")
