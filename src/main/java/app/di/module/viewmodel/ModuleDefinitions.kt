/*
 * Registers the view-model factory lambdas with Koin in two modules, home and detail, and hands
 * both back as one list.
 */
package app.di.module.viewmodel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val homeDefinition = module {
    viewModel(definition = homeViewModelInit)
}

val detailDefinition = module {
    viewModel(definition = settingsViewModelInit)
    viewModel(definition = photoPickerPresenterInit)
    viewModel(definition = feedbackViewModelInit)
}

private val definitions = listOf(homeDefinition, detailDefinition)

/**
 * Each call returns the same list instance, with the home module first.
 */
fun pages(): List<Module> = definitions
