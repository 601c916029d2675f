package app.di

import app.di.module.AppModule
import app.di.module.ModuleInit
import app.di.module.SingleBinding
import app.di.module.viewmodel.pages
import org.koin.core.module.Module

/** Every Koin module of the app: data first, then the view models. */
fun appModule(): List<Module> = listOf(AppModule, SingleBinding, ModuleInit) + pages()
