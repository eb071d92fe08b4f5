package net.seldevia.banking.client.model.config

/**
 * Marks model classes that serializers may create without constructor arguments.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class NoArgConstructor
