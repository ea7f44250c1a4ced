package com.valnodex.headline;

import com.valnodex.headline.ui.dialog.LoginPopUpDialog;
import com.valnodex.headline.ui.fragment.CashFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * The fragments that inject themselves.
 */
@Module
abstract class FragmentBindings {

    @ContributesAndroidInjector
    abstract CashFragment cashFragment();

    @ContributesAndroidInjector
    abstract LoginPopUpDialog loginPopUpDialog();
}
