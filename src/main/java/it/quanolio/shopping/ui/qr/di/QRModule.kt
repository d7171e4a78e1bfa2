package it.quanolio.shopping.ui.qr.di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The points messages of the earning actions (QR scan, check-in, profile, follows).
 */
val qrModule: Module =
    module {
        factory<ISuccessPointsMessageDecoder> { SuccessPointsMessageDecoder(get()) }
    }
