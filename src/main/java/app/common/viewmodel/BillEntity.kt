/*
 * Resolves view models through ViewModelHolder for a given owner.
 */
package app.common.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import common.utils.core.tools.ViewModelHolder
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** The view-model lookup through Koin. */
object BillEntity {
    /**
     * Owner, class, qualifier and parameters are passed on unchanged; a null qualifier or null
     * parameters are passed as null.
     */
    fun <T : ViewModel> getViewModel(owner: ViewModelStoreOwner, clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
        ViewModelHolder.instance.get(owner, clazz, qualifier, parameters)
}
