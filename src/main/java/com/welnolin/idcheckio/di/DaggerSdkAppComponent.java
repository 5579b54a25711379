/*
 * Assembles the SDK's object graph from an SdkAppModule and a NetworkModule, then hands the
 * results to objects that are created elsewhere, such as managers, services, fragments and an
 * activity. The constructor wires one provider for each binding. Most providers are wrapped in
 * DoubleCheck, so the first get() builds the object and later calls on this component return that
 * same instance. Network objects form a chain: the context feeds the Retrofit client, the client
 * feeds the ApiExecutor, and the executor feeds most repositories. Each inject method then copies
 * provider results into the target's fields through that target's MembersInjector.
 */
package com.welnolin.idcheckio.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.welnolin.idcheckio.gateway.api.ApiExecutor;
import com.welnolin.idcheckio.gateway.network.RetrofitClient;
import com.welnolin.idcheckio.gateway.repository.ActivationRepository;
import com.welnolin.idcheckio.gateway.repository.AuthRepository;
import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository;
import com.welnolin.idcheckio.gateway.repository.DocumentRepository;
import com.welnolin.idcheckio.gateway.repository.EventRepository;
import com.welnolin.idcheckio.gateway.repository.FileRepository;
import com.welnolin.idcheckio.gateway.repository.IpsRepository;
import com.welnolin.idcheckio.gateway.repository.LivenessRepository;
import com.welnolin.idcheckio.gateway.repository.RepositoryManager;
import com.welnolin.idcheckio.gateway.repository.RepositoryManager_MembersInjector;
import com.welnolin.idcheckio.gateway.repository.TaskRepository;
import com.welnolin.idcheckio.gateway.repository.TokenRepository;
import com.welnolin.idcheckio.ips.capture.CaptureFragment;
import com.welnolin.idcheckio.ips.capture.CaptureFragment_MembersInjector;
import com.welnolin.idcheckio.ips.common.FragmentWithDi;
import com.welnolin.idcheckio.ips.common.FragmentWithDi_MembersInjector;
import com.welnolin.idcheckio.ips.common.IpsActivityInternal;
import com.welnolin.idcheckio.ips.common.IpsActivityInternal_MembersInjector;
import com.welnolin.idcheckio.ips.permission.IpsPermissionViewModel;
import com.welnolin.idcheckio.ips.permission.IpsPermissionViewModel_Factory;
import com.welnolin.idcheckio.ips.presentation.id.IdPresentationFragment;
import com.welnolin.idcheckio.ips.presentation.id.IdPresentationFragment_MembersInjector;
import com.welnolin.idcheckio.ips.startIps.StartIpsViewModel;
import com.welnolin.idcheckio.ips.startIps.StartIpsViewModel_Factory;
import com.welnolin.idcheckio.ips.utils.SdkConfig;
import com.welnolin.idcheckio.sdk.component.EmrtdInterceptorHolder;
import com.welnolin.idcheckio.sdk.component.EmrtdInterceptorHolder_MembersInjector;
import com.welnolin.idcheckio.sdk.manager.CisManager;
import com.welnolin.idcheckio.sdk.manager.CisManager_MembersInjector;
import com.welnolin.idcheckio.sdk.manager.SdkManager;
import com.welnolin.idcheckio.sdk.manager.SdkManager_MembersInjector;
import com.welnolin.idcheckio.sdk.manager.Sequencer;
import com.welnolin.idcheckio.sdk.manager.Sequencer_MembersInjector;
import com.welnolin.idcheckio.sdk.manager.UploadManager;
import com.welnolin.idcheckio.sdk.manager.UploadManager_MembersInjector;
import com.welnolin.idcheckio.sdk.manager.ips.IpsManager;
import com.welnolin.idcheckio.sdk.manager.ips.IpsManager_MembersInjector;
import com.welnolin.idcheckio.sdk.manager.steps.IStepFactory;
import com.welnolin.idcheckio.sdk.module.camera.CameraModule;
import com.welnolin.idcheckio.sdk.module.camera.CameraModule_MembersInjector;
import com.welnolin.idcheckio.sdk.module.camera.ICameraInterceptor;
import com.welnolin.idcheckio.sdk.module.camera.IFocusIgnore;
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup;
import com.welnolin.idcheckio.sdk.module.ui.UIModule;
import com.welnolin.idcheckio.sdk.module.ui.UIModule_MembersInjector;
import com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor.IViewSizeInterceptor;
import com.welnolin.idcheckio.sdk.service.activation.ActivationService;
import com.welnolin.idcheckio.sdk.service.activation.ActivationService_MembersInjector;
import com.welnolin.idcheckio.sdk.service.nfc.NfcService;
import com.welnolin.idcheckio.sdk.service.nfc.NfcService_MembersInjector;
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder;
import com.welnolin.idcheckio.sdk.utils.IFileReader;
import com.welnolin.idcheckio.sdk.utils.IFileUtils;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerSdkAppComponent implements SdkAppComponent {
  /**
   * Not wrapped in DoubleCheck, so each get() asks the factory for a new StartIpsViewModel; within
   * this class it is reached only through the view model map.
   */
  private Provider<StartIpsViewModel> startIpsViewModelProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Also unscoped: every request yields a fresh IpsPermissionViewModel, built from the shared
   * SdkConfig and context.
   */
  private Provider<IpsPermissionViewModel> ipsPermissionViewModelProvider;

  /**
   * Maps each ViewModel class to the provider that creates it; the ViewModelFactory receives this
   * map at construction.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * Root of the graph: the context supplied by SdkAppModule. It is used by the Retrofit client,
   * the file repository, the file utilities, the file reader, the device capabilities builder and
   * both view models.
   */
  private Provider<Context> provideContextProvider;

  private Provider<FileRepository> provideFileRepositoryProvider;

  private Provider<DocumentRepository> provideDocumentRepositoryProvider;

  private Provider<LivenessRepository> provideLivenessRepositoryProvider;

  private Provider<TaskRepository> provideTaskRepositoryProvider;

  private Provider<IEmrtdSetup> provideEmrtdSetupProvider;

  private Provider<ICameraInterceptor> provideCameraInterceptorProvider;

  private Provider<IFocusIgnore> provideFocusIgnoreProvider;

  private Provider<IViewSizeInterceptor> provideViewSizeInterceptorProvider;

  private Provider<ConfigurationRepository> provideConfigurationRepositoryProvider;

  private Provider<IFileUtils> provideFileUtilsProvider;

  private Provider<IFileReader> provideFileReaderProvider;

  private Provider<IDeviceCapabilitiesBuilder> provideDeviceCapabilitiesBuilderProvider;

  private Provider<IStepFactory> provideStepFactoryProvider;

  private Provider<EventRepository> provideEventRepositoryProvider;

  /**
   * Built from the network module alone, without the ApiExecutor that the other network
   * repositories take.
   */
  private Provider<TokenRepository> provideTokenRepositoryProvider;

  private Provider<IpsRepository> provideIpsRepositoryProvider;

  private Provider<SdkConfig> provideSdkConfigProvider;

  private Provider<AuthRepository> provideAuthRepositoryProvider;

  private Provider<ActivationRepository> provideActivationRepositoryProvider;

  /**
   * Passed to every repository except the token repository; because it is memoized, they all share
   * one executor instance.
   */
  private Provider<ApiExecutor> provideApiExecutorProvider;

  /**
   * Built from the context the first time an ApiExecutor is requested.
   */
  private Provider<RetrofitClient> provideRetrofitClientProvider;

  /**
   * Private so that only Builder.build creates a component, after the required module has been
   * checked.
   */
  private DaggerSdkAppComponent(SdkAppModule sdkAppModuleParam,
      NetworkModule networkModuleParam) {
    // All providers must exist before any inject method runs, so the whole graph is wired here at
    // construction.
    initialize(sdkAppModuleParam, networkModuleParam);

  }

  /**
   * Callers must set an SdkAppModule before build; the NetworkModule is optional.
   */
  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("SameParameterValue")
  private void initialize(final SdkAppModule sdkAppModuleParam,
      final NetworkModule networkModuleParam) {
    // Read inside out: the context provider is assigned first, then the Retrofit client, then the
    // ApiExecutor, and last the auth repository, each built on the one before. This line must stay
    // first, because later lines pass provideApiExecutorProvider or provideContextProvider into
    // factories, and a field still unassigned at that point would be captured as null. Creating
    // providers builds nothing yet; objects appear only on the first get().
    this.provideAuthRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideAuthRepositoryFactory.create(networkModuleParam, this.provideApiExecutorProvider = DoubleCheck.provider(NetworkModule_ProvideApiExecutorFactory.create(networkModuleParam, this.provideRetrofitClientProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitClientFactory.create(networkModuleParam, this.provideContextProvider = DoubleCheck.provider(SdkAppModule_ProvideContextFactory.create(sdkAppModuleParam))))))));
    // The file repository needs the context as well as the executor.
    this.provideFileRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideFileRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider, provideContextProvider));
    this.provideDocumentRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideDocumentRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
    this.provideLivenessRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideLivenessRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
    this.provideTaskRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideTaskRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
    // These four bindings come straight from SdkAppModule with no inputs. The single IEmrtdSetup
    // instance is later shared by EmrtdInterceptorHolder, NfcService and Sequencer.
    this.provideEmrtdSetupProvider = DoubleCheck.provider(SdkAppModule_ProvideEmrtdSetupFactory.create(sdkAppModuleParam));
    this.provideCameraInterceptorProvider = DoubleCheck.provider(SdkAppModule_ProvideCameraInterceptorFactory.create(sdkAppModuleParam));
    this.provideFocusIgnoreProvider = DoubleCheck.provider(SdkAppModule_ProvideFocusIgnoreFactory.create(sdkAppModuleParam));
    this.provideViewSizeInterceptorProvider = DoubleCheck.provider(SdkAppModule_ProvideViewSizeInterceptorFactory.create(sdkAppModuleParam));
    this.provideConfigurationRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideConfigurationRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
    // File utilities, the file reader and the device capabilities builder each take the same
    // memoized context.
    this.provideFileUtilsProvider = DoubleCheck.provider(SdkAppModule_ProvideFileUtilsFactory.create(sdkAppModuleParam, provideContextProvider));
    this.provideFileReaderProvider = DoubleCheck.provider(SdkAppModule_ProvideFileReaderFactory.create(sdkAppModuleParam, provideContextProvider));
    this.provideDeviceCapabilitiesBuilderProvider = DoubleCheck.provider(SdkAppModule_ProvideDeviceCapabilitiesBuilderFactory.create(sdkAppModuleParam, provideContextProvider));
    this.provideStepFactoryProvider = DoubleCheck.provider(SdkAppModule_ProvideStepFactoryFactory.create(sdkAppModuleParam));
    this.provideEventRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideEventRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
    this.provideTokenRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideTokenRepositoryFactory.create(networkModuleParam));
    this.provideIpsRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideIpsRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
    this.provideSdkConfigProvider = DoubleCheck.provider(SdkAppModule_ProvideSdkConfigFactory.create(sdkAppModuleParam));
    // Left without DoubleCheck, so each lookup creates a new view model. Its inputs are the token,
    // auth and IPS repositories, the SdkConfig and the context, and all of them are assigned
    // above.
    this.startIpsViewModelProvider = StartIpsViewModel_Factory.create(provideTokenRepositoryProvider, provideAuthRepositoryProvider, provideIpsRepositoryProvider, provideSdkConfigProvider, provideContextProvider);
    this.ipsPermissionViewModelProvider = IpsPermissionViewModel_Factory.create(provideSdkConfigProvider, provideContextProvider);
    // Builds a two-entry map keyed by view model class. The raw Provider casts let the typed
    // providers sit under the shared Provider<ViewModel> value type. A view model class with no
    // put here has no entry for the factory to find.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(StartIpsViewModel.class, (Provider) startIpsViewModelProvider).put(IpsPermissionViewModel.class, (Provider) ipsPermissionViewModelProvider).build();
    // The factory itself is memoized, so every FragmentWithDi receives the same ViewModelFactory,
    // even though the providers in its map create a new view model on each get().
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    // Assigned last because nothing else in the graph depends on it; only injectActivationService
    // reads it.
    this.provideActivationRepositoryProvider = DoubleCheck.provider(NetworkModule_ProvideActivationRepositoryFactory.create(networkModuleParam, provideApiExecutorProvider));
  }

  /**
   * Public injection entry point declared by SdkAppComponent, delegating to the private helper.
   * Calling it again on the same object reassigns the same memoized instances.
   */
  @Override
  public void inject(final CisManager cisManager) {
    injectCisManager(cisManager);
  }

  @Override
  public void inject(final RepositoryManager repositoryManager) {
    injectRepositoryManager(repositoryManager);
  }

  @Override
  public void inject(final EmrtdInterceptorHolder emrtdInterceptorHolder) {
    injectEmrtdInterceptorHolder(emrtdInterceptorHolder);
  }

  @Override
  public void inject(final CameraModule cameraModule) {
    injectCameraModule(cameraModule);
  }

  @Override
  public void inject(final UIModule uiModule) {
    injectUIModule(uiModule);
  }

  @Override
  public void inject(final NfcService nfcService) {
    injectNfcService(nfcService);
  }

  @Override
  public void inject(final Sequencer sequencer) {
    injectSequencer(sequencer);
  }

  @Override
  public void inject(final UploadManager uploadManager) {
    injectUploadManager(uploadManager);
  }

  @Override
  public void inject(final FragmentWithDi fragmentWithDi) {
    injectFragmentWithDi(fragmentWithDi);
  }

  @Override
  public void inject(final CaptureFragment captureFragment) {
    injectCaptureFragment(captureFragment);
  }

  @Override
  public void inject(final IpsManager ipsManager) {
    injectIpsManager(ipsManager);
  }

  @Override
  public void inject(final IdPresentationFragment idPresentationFragment) {
    injectIdPresentationFragment(idPresentationFragment);
  }

  @Override
  public void inject(final IpsActivityInternal ipsActivityInternal) {
    injectIpsActivityInternal(ipsActivityInternal);
  }

  @Override
  public void inject(final SdkManager sdkManager) {
    injectSdkManager(sdkManager);
  }

  @Override
  public void inject(final ActivationService activationService) {
    injectActivationService(activationService);
  }

  /**
   * Each helper sets fields through the target's MembersInjector and returns the same instance.
   * The first get() may build the whole chain behind a provider; here that means the auth
   * repository, the executor, the Retrofit client and the context.
   */
  private CisManager injectCisManager(CisManager instance) {
    CisManager_MembersInjector.injectAuthRepository(instance, provideAuthRepositoryProvider.get());
    return instance;
  }

  /**
   * RepositoryManager receives the context plus four repositories, and all four share one
   * ApiExecutor.
   */
  private RepositoryManager injectRepositoryManager(RepositoryManager instance) {
    RepositoryManager_MembersInjector.injectContext(instance, provideContextProvider.get());
    RepositoryManager_MembersInjector.injectFileRepository(instance, provideFileRepositoryProvider.get());
    RepositoryManager_MembersInjector.injectDocumentRepository(instance, provideDocumentRepositoryProvider.get());
    RepositoryManager_MembersInjector.injectLivenessRepository(instance, provideLivenessRepositoryProvider.get());
    RepositoryManager_MembersInjector.injectTaskRepository(instance, provideTaskRepositoryProvider.get());
    return instance;
  }

  private EmrtdInterceptorHolder injectEmrtdInterceptorHolder(EmrtdInterceptorHolder instance) {
    EmrtdInterceptorHolder_MembersInjector.injectEmrtdSetup(instance, provideEmrtdSetupProvider.get());
    return instance;
  }

  /**
   * The camera interceptor and focus-ignore objects are the memoized SdkAppModule instances, so
   * every CameraModule injected by this component gets the same pair.
   */
  private CameraModule injectCameraModule(CameraModule instance) {
    CameraModule_MembersInjector.injectCameraInterceptor(instance, provideCameraInterceptorProvider.get());
    CameraModule_MembersInjector.injectFocusIgnore(instance, provideFocusIgnoreProvider.get());
    return instance;
  }

  private UIModule injectUIModule(UIModule instance) {
    UIModule_MembersInjector.injectViewSizeInterceptor(instance, provideViewSizeInterceptorProvider.get());
    return instance;
  }

  private NfcService injectNfcService(NfcService instance) {
    NfcService_MembersInjector.injectEmrtdSetup(instance, provideEmrtdSetupProvider.get());
    return instance;
  }

  /**
   * Sequencer takes the widest set of dependencies. Its document and file repositories are the
   * same instances given to RepositoryManager and UploadManager, and its IEmrtdSetup is the one
   * NfcService receives.
   */
  private Sequencer injectSequencer(Sequencer instance) {
    Sequencer_MembersInjector.injectDocumentRepository(instance, provideDocumentRepositoryProvider.get());
    Sequencer_MembersInjector.injectFileRepository(instance, provideFileRepositoryProvider.get());
    Sequencer_MembersInjector.injectConfigurationRepository(instance, provideConfigurationRepositoryProvider.get());
    Sequencer_MembersInjector.injectFileUtils(instance, provideFileUtilsProvider.get());
    Sequencer_MembersInjector.injectFileReader(instance, provideFileReaderProvider.get());
    Sequencer_MembersInjector.injectDeviceCapabilitiesBuilder(instance, provideDeviceCapabilitiesBuilderProvider.get());
    Sequencer_MembersInjector.injectStepFactory(instance, provideStepFactoryProvider.get());
    Sequencer_MembersInjector.injectEmrtdSetup(instance, provideEmrtdSetupProvider.get());
    return instance;
  }

  /**
   * UploadManager shares the step factory with Sequencer and the event repository with SdkManager.
   */
  private UploadManager injectUploadManager(UploadManager instance) {
    UploadManager_MembersInjector.injectDocumentRepository(instance, provideDocumentRepositoryProvider.get());
    UploadManager_MembersInjector.injectEventRepository(instance, provideEventRepositoryProvider.get());
    UploadManager_MembersInjector.injectFileRepository(instance, provideFileRepositoryProvider.get());
    UploadManager_MembersInjector.injectStepFactory(instance, provideStepFactoryProvider.get());
    return instance;
  }

  /**
   * Only the FragmentWithDi path sets the view model factory; the CaptureFragment and
   * IdPresentationFragment helpers set only SdkConfig.
   */
  private FragmentWithDi injectFragmentWithDi(FragmentWithDi instance) {
    FragmentWithDi_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  /**
   * This SdkConfig is the same instance that IdPresentationFragment, IpsActivityInternal and both
   * view models receive.
   */
  private CaptureFragment injectCaptureFragment(CaptureFragment instance) {
    CaptureFragment_MembersInjector.injectSdkConfig(instance, provideSdkConfigProvider.get());
    return instance;
  }

  /**
   * IpsManager gets the same IPS and token repositories that StartIpsViewModel is built with.
   */
  private IpsManager injectIpsManager(IpsManager instance) {
    IpsManager_MembersInjector.injectIpsRepository(instance, provideIpsRepositoryProvider.get());
    IpsManager_MembersInjector.injectTokenRepository(instance, provideTokenRepositoryProvider.get());
    return instance;
  }

  private IdPresentationFragment injectIdPresentationFragment(IdPresentationFragment instance) {
    IdPresentationFragment_MembersInjector.injectSdkConfig(instance, provideSdkConfigProvider.get());
    return instance;
  }

  private IpsActivityInternal injectIpsActivityInternal(IpsActivityInternal instance) {
    IpsActivityInternal_MembersInjector.injectSdkConfig(instance, provideSdkConfigProvider.get());
    return instance;
  }

  private SdkManager injectSdkManager(SdkManager instance) {
    SdkManager_MembersInjector.injectEventRepository(instance, provideEventRepositoryProvider.get());
    return instance;
  }

  /**
   * The activation repository is first constructed here, on the first ActivationService injection.
   */
  private ActivationService injectActivationService(ActivationService instance) {
    ActivationService_MembersInjector.injectActivationRepository(instance, provideActivationRepositoryProvider.get());
    return instance;
  }

  /**
   * Holds the modules until build; both setters reject null.
   */
  public static final class Builder {
    private SdkAppModule sdkAppModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    public Builder sdkAppModule(SdkAppModule sdkAppModule) {
      // checkNotNull throws NullPointerException at once, so a null module fails here rather than
      // later in build.
      this.sdkAppModule = Preconditions.checkNotNull(sdkAppModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException if sdkAppModule was never set, while a
     * missing NetworkModule is replaced by a default one. Each build returns a new component with
     * its own memoized instances, so two components never share repositories.
     */
    public SdkAppComponent build() {
      Preconditions.checkBuilderRequirement(sdkAppModule, SdkAppModule.class);
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerSdkAppComponent(sdkAppModule, networkModule);
    }
  }
}
