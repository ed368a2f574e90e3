package de.tomgrill.gdxfacebook.core;

/** Stand-in for gdx-facebook's GDXFacebookCallback (see GDXFacebookSystem). */
public interface GDXFacebookCallback<T> {
    void onSuccess(T result);

    void onError(GDXFacebookError error);

    void onFail(Throwable t);

    void onCancel();
}
