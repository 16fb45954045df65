package com.lorneria.android.bsl.tool

/**
 * Marks an activity or fragment that its base class registers on EventBus while it lives.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BindEventBus
