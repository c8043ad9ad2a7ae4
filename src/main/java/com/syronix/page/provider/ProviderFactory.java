/*
 * Lazily creates, binds and caches one provider of each kind (keyboard, share, back-press, loading
 * and log) for a hybrid page controller. bind must be called first, because every getter hands the
 * stored controller to the new provider. Each getter builds its provider on first use through an
 * overridable create method, then calls the provider's bind and init in that order. unbind
 * releases every provider that was created, so later getter calls build fresh ones.
 */
package com.syronix.page.provider;

import com.syronix.page.HybridController;

public class ProviderFactory implements IProviderFactory {

    /**
     * Set only by bind and not cleared by unbind; a provider created before bind would receive
     * null.
     */
    private HybridController mHybridController;

    protected IKeyBoardProvider mKeyBoardProvider;
    protected IShareProvider mShareProvider;
    protected IBackPressedProvider mBackProvider;
    protected ILoadingProvider mLoadingProvider;
    protected INlogProvider mNlogProvider;

    @Override
    public IKeyBoardProvider getKeyBoardProvider() {
        // Later calls return the cached instance, so each provider is bound and initialised at
        // most once until unbind.
        if (mKeyBoardProvider == null) {
            mKeyBoardProvider = createKeyBoardProvider();
            bindChild(mKeyBoardProvider);
        }
        return mKeyBoardProvider;
    }

    @Override
    public IShareProvider getShareProvider() {
        if (mShareProvider == null) {
            mShareProvider = createShareProvider();
            bindChild(mShareProvider);
        }
        return mShareProvider;
    }

    @Override
    public IBackPressedProvider getBackPressedProvider() {
        if (mBackProvider == null) {
            mBackProvider = createBackPressedProvider();
            bindChild(mBackProvider);
        }
        return mBackProvider;
    }

    @Override
    public ILoadingProvider getLoadingProvider() {
        if (mLoadingProvider == null) {
            mLoadingProvider = createLoadingProvider();
            bindChild(mLoadingProvider);
        }
        return mLoadingProvider;
    }

    @Override
    public INlogProvider getNlogProvider() {
        if (mNlogProvider == null) {
            mNlogProvider = createNlogProvider();
            bindChild(mNlogProvider);
        }
        return mNlogProvider;
    }

    @Override
    public void bind(HybridController hybridController) {
        mHybridController=hybridController;
    }

    @Override
    public void unbind() {
        // Providers never requested are still null and are skipped; nulling the fields is what
        // makes the next getter create a new instance.
        if(mKeyBoardProvider!=null){
            mKeyBoardProvider.unbind();
            mKeyBoardProvider=null;
        }
        if(mShareProvider!=null){
            mShareProvider.unbind();
            mShareProvider=null;
        }
        if(mBackProvider!=null){
            mBackProvider.unbind();
            mBackProvider=null;
        }
        if(mLoadingProvider!=null){
            mLoadingProvider.unbind();
            mLoadingProvider=null;
        }
        if(mNlogProvider!=null){
            mNlogProvider.unbind();
            mNlogProvider=null;
        }
    }

    /**
     * bind must precede init, because init may read the controller, as LoadingProvider does with
     * its root view.
     */
    protected void bindChild(IProvider provider){
        provider.bind(mHybridController);
        provider.init();
    }

    /**
     * A subclass can override this or the other create methods to supply its own implementation
     * while keeping the lazy bind-and-init behaviour.
     */
    protected IKeyBoardProvider createKeyBoardProvider(){
        return new KeyBoardProvider();
    }

    protected IShareProvider createShareProvider(){
        return new ShareProvider();
    }

    protected IBackPressedProvider createBackPressedProvider(){
        return new BackPressedProvider();
    }

    protected ILoadingProvider createLoadingProvider(){
        return new LoadingProvider();
    }
    
    protected INlogProvider createNlogProvider() {
        return new NlogProvider();
    }
}
