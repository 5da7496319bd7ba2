package app.di

object AnalyticsConfigBlock : (bl.c_2) -> Unit {
    override fun invoke(config: bl.c_2) {
        // Applies the same fixed settings to whatever config it receives.
        with(config) {
            e(1294)
            f("android-sample-be")
            a(jl.a_2.GDPR)
        }
    }
}
