/*
 * Registers in Koin the deep-link screen's view model, built per screen with its navigator passed
 * as a parameter. It also registers the use cases and the card factory that the view model
 * resolves by interface. Every one of these is a factory, so each lookup builds a new instance.
 * Their own constructor arguments are resolved by type from this module or from the other modules
 * that QuanolioApplication starts together with it.
 */
package it.quanolio.shopping.deeplink

import it.quanolio.shopping.deeplink.view.DeeplinkTransientViewModel
import it.quanolio.shopping.domain.activity.FormatActivityDescriptionUseCase
import it.quanolio.shopping.domain.activity.GetActivityByIdUseCase
import it.quanolio.shopping.domain.activity.IFormatActivityDescriptionUseCase
import it.quanolio.shopping.domain.activity.IGetActivityByIdUseCase
import it.quanolio.shopping.domain.activity.ISignUpForActivityUseCase
import it.quanolio.shopping.domain.activity.SignUpForActivityUseCase
import it.quanolio.shopping.domain.common.usecase.GetOpeningHoursUseCase
import it.quanolio.shopping.domain.common.usecase.IGetOpeningHoursUseCase
import it.quanolio.shopping.domain.common.usecase.IUserSignedInUseCase
import it.quanolio.shopping.domain.common.usecase.UserSignedInUseCase
import it.quanolio.shopping.domain.competition.GetCompetitionByIdUseCase
import it.quanolio.shopping.domain.competition.IGetCompetitionByIdUseCase
import it.quanolio.shopping.domain.competition.IParticipateCompetitionUseCase
import it.quanolio.shopping.domain.competition.ParticipateCompetitionUseCase
import it.quanolio.shopping.domain.conversation.GetConversationByIdUseCase
import it.quanolio.shopping.domain.conversation.IGetConversationByIdUseCase
import it.quanolio.shopping.domain.mall_switch.ISwitchMallUseCase
import it.quanolio.shopping.domain.mall_switch.SwitchMallUseCase
import it.quanolio.shopping.domain.post.GetPostByIdUseCase
import it.quanolio.shopping.domain.post.IGetPostByIdUseCase
import it.quanolio.shopping.domain.shop.GetShopByIdUseCase
import it.quanolio.shopping.domain.shop.IGetShopByIdUseCase
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory.IVisitUsCardsFactory
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory.VisitUsCardsFactory
import it.quanolio.shopping.ui.posts.GetPostHtmlUseCase
import it.quanolio.shopping.ui.posts.IGetPostHtmlUseCase
import it.quanolio.shopping.util.RxSchedulerType
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The deep-link screen and what the screens it opens look up: the items by id, the post pages,
 * signing up for activities, taking part in competitions, "visit us" and the mall switch.
 */
val deeplinkModule: Module =
    module {
        // The navigator is the screen's parameter; it holds the activity that opens the screens.
        viewModel { params ->
            DeeplinkTransientViewModel(
                get(named(RxSchedulerType.IO)), params.get(), get(), get(), get(), get(), get(), get(),
                get(), get(), get(), get(), get(), get(), get(), get(), get(), get()
            )
        }

        // These bindings let the view model's unqualified get() calls find an implementation for
        // each interface it asks for. Koin matches these calls by type. A type with no binding in
        // any started module makes the view model's creation fail.
        factory<IUserSignedInUseCase> { UserSignedInUseCase(get()) }
        factory<IGetActivityByIdUseCase> { GetActivityByIdUseCase(get()) }
        factory<IGetCompetitionByIdUseCase> { GetCompetitionByIdUseCase(get()) }
        factory<IGetShopByIdUseCase> { GetShopByIdUseCase(get()) }
        factory<IGetPostByIdUseCase> { GetPostByIdUseCase(get(), get()) }
        factory<IGetConversationByIdUseCase> { GetConversationByIdUseCase(get()) }
        factory<IGetOpeningHoursUseCase> { GetOpeningHoursUseCase(get(), get()) }
        factory<IVisitUsCardsFactory> { VisitUsCardsFactory(get(), get()) }
        factory<ISwitchMallUseCase> { SwitchMallUseCase(get(), get(), get(), get(), get()) }

        // The three use cases from here on take the scheduler registered under the
        // RxSchedulerType.IO name as their first argument. A plain get() would not match a
        // qualified definition, so the named() qualifier must be the same one the scheduler was
        // declared with.
        factory<IGetPostHtmlUseCase> { GetPostHtmlUseCase(get(named(RxSchedulerType.IO)), get()) }
        factory<IFormatActivityDescriptionUseCase> { FormatActivityDescriptionUseCase(get()) }
        factory<ISignUpForActivityUseCase> { SignUpForActivityUseCase(get(named(RxSchedulerType.IO)), get(), get(), get()) }
        factory<IParticipateCompetitionUseCase> {
            ParticipateCompetitionUseCase(get(named(RxSchedulerType.IO)), get(), get(), get())
        }
    }
