/*
 * Local names for shared helpers, plus two singletons. ViewClickHelper passes a view and its
 * action to the click binder. ViewModelHolder builds view models through Koin's factory on the
 * root scope and records each owner, so a later reset clears every store it has taken models from.
 */
package common.utils.core.tools

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

typealias ActivityStack = app.base.util.ActivityTracker
typealias AppUtils = app.common.util.AppInfo
typealias ChannelUtils = app.base.util.ChannelUtils
typealias SpUtils = app.common.util.helper.SpHelper
typealias StatusBarHelper = app.common.util.StatusBarHelper
typealias StatusBarUtils = app.common.util.StatusBarHelper
typealias ToastUtils = app.common.util.ToastUtil

class ViewClickHelper {
    fun onClick(view: View, action: () -> Unit) = app.common.util.helper.ClickBinder.bind(view, action)

    companion object {
        val instance = ViewClickHelper()
    }
}

/** Looks view models up through Koin and remembers their stores, so that reset() clears them all. */
class ViewModelHolder {
    private val owners = mutableSetOf<ViewModelStoreOwner>()

    @OptIn(KoinInternalApi::class)
    fun <T : ViewModel> get(owner: ViewModelStoreOwner, clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T {
        // A set, so repeated requests with the same owner record it only once.
        owners.add(owner)
        val factory = getViewModelFactory(owner, clazz, qualifier, parameters, null,
            GlobalContext.get().scopeRegistry.rootScope)
        // ViewModelProvider returns the model already in the owner's store when there is one, so
        // the factory builds it only the first time.
        return ViewModelProvider(owner, factory).get(clazz.java)
    }

    fun reset() {
        // Clearing a store calls onCleared on its models. The owners are then forgotten, so models
        // fetched afterwards register their owners again.
        owners.forEach { it.viewModelStore.clear() }
        owners.clear()
    }

    companion object {
        val instance = ViewModelHolder()
    }
}
