package it.quanolio.shopping.main

import it.quanolio.shopping.domain.common.usecase.HasCnCEnabledUseCase
import it.quanolio.shopping.domain.common.usecase.IHasCnCEnabledUseCase
import it.quanolio.shopping.ui.conversations.cache.UnreadConversationsNumberCache
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEventBus
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * What the main screen and its tab strategies look up: the tab set's CnC check, the unread
 * conversations number and the actions card bus.
 */
val mainModule: Module =
    module {
        factory<IHasCnCEnabledUseCase> { HasCnCEnabledUseCase() }
        single { UnreadConversationsNumberCache() }
        single { SharedActionCardEventBus() } bind ISharedActionCardEventBus::class
    }
