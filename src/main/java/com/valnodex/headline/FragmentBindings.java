/*
 * Registers three fragments for Android injection, each with a generated subcomponent, and binds
 * the list presenter interface to HongBaoListPresenter. The list fragment therefore receives that
 * class, built by its injectable constructor.
 */
package com.valnodex.headline;

import com.ralreza.jtt.hongbaolist.HongBaoListContact;
import com.ralreza.jtt.hongbaolist.HongBaoListFragment;
import com.ralreza.jtt.hongbaolist.HongBaoListPresenter;
import com.valnodex.headline.ui.dialog.LoginPopUpDialog;
import com.valnodex.headline.ui.fragment.CashFragment;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * The fragments that inject themselves, and what they get.
 */
@Module
abstract class FragmentBindings {

    @ContributesAndroidInjector
    abstract CashFragment cashFragment();

    @ContributesAndroidInjector
    abstract LoginPopUpDialog loginPopUpDialog();

    @ContributesAndroidInjector
    abstract HongBaoListFragment hongBaoListFragment();

    /**
     * Neither the binding nor the class declares a scope, so each injection gets a new presenter.
     */
    @Binds
    abstract HongBaoListContact.Presenter hongBaoListPresenter(HongBaoListPresenter presenter);
}
