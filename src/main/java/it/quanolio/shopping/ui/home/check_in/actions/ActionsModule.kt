/*
 * A Koin module that binds four use-case interfaces for the actions card to their implementations.
 * Each binding is a factory, so every injection builds a new instance.
 */
package it.quanolio.shopping.ui.home.check_in.actions

import it.quanolio.shopping.domain.action_triggers.IMapActionTriggerToCardStateUseCase
import it.quanolio.shopping.domain.action_triggers.IMapActionTriggerToExpandableCardUseCase
import it.quanolio.shopping.domain.action_triggers.MapActionTriggerToCardStateUseCase
import it.quanolio.shopping.domain.action_triggers.MapActionTriggerToExpandableCardUseCase
import it.quanolio.shopping.domain.demographics.IUpdateDemographicsItemUseCase
import it.quanolio.shopping.domain.demographics.UpdateDemographicsItemUseCase
import it.quanolio.shopping.domain.shop.FollowXShopsUseCase
import it.quanolio.shopping.domain.shop.IFollowXShopsUseCase
import it.quanolio.shopping.util.RxSchedulerType
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The actions card and the actions that earn points from it: the cards of the triggers, a profile
 * field saved on its own, several shops followed at once.
 */
val actionsModule: Module =
    module {
        factory<IMapActionTriggerToCardStateUseCase> { MapActionTriggerToCardStateUseCase(get()) }
        factory<IMapActionTriggerToExpandableCardUseCase> { MapActionTriggerToExpandableCardUseCase(get()) }
        // The first two arguments are the schedulers qualified MAIN and IO, in that order. The
        // other six are resolved by type from the Koin graph, in constructor order.
        factory<IUpdateDemographicsItemUseCase> {
            UpdateDemographicsItemUseCase(
                get(named(RxSchedulerType.MAIN)), get(named(RxSchedulerType.IO)), get(), get(), get(), get(), get(), get()
            )
        }
        // This is built the same way as the demographics use case: MAIN and IO schedulers, then
        // six dependencies resolved by type.
        factory<IFollowXShopsUseCase> {
            FollowXShopsUseCase(
                get(named(RxSchedulerType.MAIN)), get(named(RxSchedulerType.IO)), get(), get(), get(), get(), get(), get()
            )
        }
    }
