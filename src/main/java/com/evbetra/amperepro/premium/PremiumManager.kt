package com.evbetra.amperepro.premium

import android.content.Context
import android.content.SharedPreferences

object PremiumManager {

    private const val PREF_NAME = "premium_prefs"
    private const val KEY_IS_PREMIUM = "is_premium"

    /**
     * init must run before any other call, or reading prefs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    // Lista de observadores para notificar quando o status premium mudar
    private val listeners = mutableSetOf<(Boolean) -> Unit>()

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun isUserPremium(): Boolean {
        return prefs.getBoolean(KEY_IS_PREMIUM, false)
    }

    // Grava o novo status e notifica os observadores se ele mudou
    fun setPremium(isPremium: Boolean) {
        // Listeners are only notified on a real change. apply() updates the in-memory value at
        // once, so notifyListeners reads the new status.
        if (isUserPremium() != isPremium) {
            prefs.edit().putBoolean(KEY_IS_PREMIUM, isPremium).apply()
            notifyListeners()
        }
    }

    fun addListener(listener: (Boolean) -> Unit) {
        // A set keeps one copy of the same lambda instance, but every add still fires an immediate
        // callback.
        listeners.add(listener)
        listener.invoke(isUserPremium()) // Envia o status atual imediatamente
    }

    fun removeListener(listener: (Boolean) -> Unit) {
        listeners.remove(listener)
    }

    private fun notifyListeners() {
        val isPremium = isUserPremium()
        listeners.forEach { it.invoke(isPremium) }
    }
}
