// Stand-in for Google Tag Manager's runtime (play-services-tagmanager-v4-impl, not served here). Firebase
// Analytics' measurement engine starts it as it starts Tag Manager: it calls TagManagerService.initialize(context)
// when the class is present. It reads the app's container (the one file in assets/containers), listens to the
// events the app logs, and runs each tag whose trigger the event meets: the event's name is among the tag's
// "events" and each custom variable under "if" gives the value written there. Tags and variables are the app's
// CustomTagProvider and CustomVariableProvider classes, created by class name once. In "parameters",
// "{{name}}" is a variable's value when name is a class, the event's name for "event", else the event's
// parameter; numbers reach the tag as Double.
package com.google.android.gms.tagmanager

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.measurement.api.AppMeasurementSdk
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

object TagManagerService {

    private val providers = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun initialize(context: Context) {
        val container = context.assets.list("containers")?.singleOrNull() ?: return
        val tags = JSONObject(context.assets.open("containers/$container").reader().readText()).getJSONArray("tags")
            .let { array -> (0 until array.length()).map(array::getJSONObject) }
        AppMeasurementSdk.getInstance(context).registerOnMeasurementEventListener { _, event, params, _ ->
            for (tag in tags) {
                // As Tag Manager does, a tag that fails is logged and the others still run.
                runCatching { run(tag, event, params) }.onFailure { Log.w("TagManager", "tag ${tag.opt("provider")} failed", it) }
            }
        }
    }

    private fun provider(className: String) = providers.getOrPut(className) { Class.forName(className).getDeclaredConstructor().newInstance() }

    private fun variable(className: String) = (provider(className) as CustomVariableProvider).getValue(HashMap())

    private fun run(tag: JSONObject, event: String, params: Bundle) {
        val events = tag.getJSONArray("events")
        if ((0 until events.length()).none { events.getString(it) == event }) return
        val trigger = tag.optJSONObject("if") ?: JSONObject()
        if (trigger.keys().asSequence().any { variable(it) != trigger.getString(it) }) return
        val parameters = tag.getJSONObject("parameters")
        val values = HashMap<String, Any>()
        for (key in parameters.keys()) {
            val value = parameters.get(key)
            val name = (value as? String)?.removeSurrounding("{{", "}}")?.takeIf { it != value }
            val resolved: Any? = when {
                name == null -> value
                name == "event" -> event
                name.contains('.') -> variable(name)
                else -> params.get(name)
            }
            when (resolved) {
                is Number -> values[key] = resolved.toDouble()
                null -> {}
                else -> values[key] = resolved.toString()
            }
        }
        (provider(tag.getString("provider")) as CustomTagProvider).execute(values)
    }
}
