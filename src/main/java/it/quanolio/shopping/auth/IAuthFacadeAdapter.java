package it.quanolio.shopping.auth;

/**
 * AuthFacade's static state behind an interface, so that it can be injected.
 */
public interface IAuthFacadeAdapter {

    boolean isLoggedIn();

    void logOutAndRestart();
}
