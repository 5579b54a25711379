/*
 * Gives a Sequencer its eight collaborators through one MembersInjector: three gateway
 * repositories, IFileUtils, IFileReader, IDeviceCapabilitiesBuilder, IStepFactory and IEmrtdSetup.
 * The constructor and create only keep one provider per dependency. injectMembers then fetches
 * each value in a fixed order and routes it through a matching static setter, which writes the
 * field directly, so those fields cannot be private. The static setters also let a Dagger
 * component inject a single field without building this injector.
 */
package com.welnolin.idcheckio.sdk.manager;

import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository;
import com.welnolin.idcheckio.gateway.repository.DocumentRepository;
import com.welnolin.idcheckio.gateway.repository.FileRepository;
import com.welnolin.idcheckio.sdk.manager.steps.IStepFactory;
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup;
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder;
import com.welnolin.idcheckio.sdk.utils.IFileReader;
import com.welnolin.idcheckio.sdk.utils.IFileUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Sequencer_MembersInjector implements MembersInjector<Sequencer> {
  /**
   * Provider fields are final and set once in the constructor. None is null-checked here, so a
   * null provider fails with NullPointerException only when injectMembers reaches it.
   */
  private final Provider<DocumentRepository> documentRepositoryProvider;

  private final Provider<FileRepository> fileRepositoryProvider;

  private final Provider<ConfigurationRepository> configurationRepositoryProvider;

  private final Provider<IFileUtils> fileUtilsProvider;

  private final Provider<IFileReader> fileReaderProvider;

  private final Provider<IDeviceCapabilitiesBuilder> deviceCapabilitiesBuilderProvider;

  private final Provider<IStepFactory> stepFactoryProvider;

  private final Provider<IEmrtdSetup> emrtdSetupProvider;

  public Sequencer_MembersInjector(
      Provider<DocumentRepository> documentRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider,
      Provider<ConfigurationRepository> configurationRepositoryProvider,
      Provider<IFileUtils> fileUtilsProvider,
      Provider<IFileReader> fileReaderProvider,
      Provider<IDeviceCapabilitiesBuilder> deviceCapabilitiesBuilderProvider,
      Provider<IStepFactory> stepFactoryProvider,
      Provider<IEmrtdSetup> emrtdSetupProvider) {
    this.documentRepositoryProvider = documentRepositoryProvider;
    this.fileRepositoryProvider = fileRepositoryProvider;
    this.configurationRepositoryProvider = configurationRepositoryProvider;
    this.fileUtilsProvider = fileUtilsProvider;
    this.fileReaderProvider = fileReaderProvider;
    this.deviceCapabilitiesBuilderProvider = deviceCapabilitiesBuilderProvider;
    this.stepFactoryProvider = stepFactoryProvider;
    this.emrtdSetupProvider = emrtdSetupProvider;
  }

  /**
   * Does the same as the constructor, but returns the injector typed as MembersInjector<Sequencer>
   * so callers depend only on the interface.
   */
  public static MembersInjector<Sequencer> create(
      Provider<DocumentRepository> documentRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider,
      Provider<ConfigurationRepository> configurationRepositoryProvider,
      Provider<IFileUtils> fileUtilsProvider,
      Provider<IFileReader> fileReaderProvider,
      Provider<IDeviceCapabilitiesBuilder> deviceCapabilitiesBuilderProvider,
      Provider<IStepFactory> stepFactoryProvider,
      Provider<IEmrtdSetup> emrtdSetupProvider) {
    return new Sequencer_MembersInjector(documentRepositoryProvider, fileRepositoryProvider, configurationRepositoryProvider, fileUtilsProvider, fileReaderProvider, deviceCapabilitiesBuilderProvider, stepFactoryProvider, emrtdSetupProvider);
  }

  /**
   * Calling this again on the same Sequencer replaces all eight fields with whatever the providers
   * return at that moment. For scoped bindings that may be the same objects; otherwise it may be
   * new ones.
   */
  @Override
  public void injectMembers(Sequencer instance) {
    // Values are fetched and assigned one at a time in this order. If a provider's get throws, the
    // fields set before it keep their new values and the rest stay untouched, leaving the
    // Sequencer partly injected.
    injectDocumentRepository(instance, documentRepositoryProvider.get());
    injectFileRepository(instance, fileRepositoryProvider.get());
    injectConfigurationRepository(instance, configurationRepositoryProvider.get());
    injectFileUtils(instance, fileUtilsProvider.get());
    injectFileReader(instance, fileReaderProvider.get());
    injectDeviceCapabilitiesBuilder(instance, deviceCapabilitiesBuilderProvider.get());
    injectStepFactory(instance, stepFactoryProvider.get());
    injectEmrtdSetup(instance, emrtdSetupProvider.get());
  }

  public static void injectDocumentRepository(Sequencer instance,
      DocumentRepository documentRepository) {
    // Each static setter is a plain field write with no null check: a null instance throws
    // NullPointerException, and a null value is stored as is.
    instance.documentRepository = documentRepository;
  }

  public static void injectFileRepository(Sequencer instance, FileRepository fileRepository) {
    instance.fileRepository = fileRepository;
  }

  public static void injectConfigurationRepository(Sequencer instance,
      ConfigurationRepository configurationRepository) {
    instance.configurationRepository = configurationRepository;
  }

  public static void injectFileUtils(Sequencer instance, IFileUtils fileUtils) {
    instance.fileUtils = fileUtils;
  }

  public static void injectFileReader(Sequencer instance, IFileReader fileReader) {
    instance.fileReader = fileReader;
  }

  public static void injectDeviceCapabilitiesBuilder(Sequencer instance,
      IDeviceCapabilitiesBuilder deviceCapabilitiesBuilder) {
    instance.deviceCapabilitiesBuilder = deviceCapabilitiesBuilder;
  }

  public static void injectStepFactory(Sequencer instance, IStepFactory stepFactory) {
    instance.stepFactory = stepFactory;
  }

  public static void injectEmrtdSetup(Sequencer instance, IEmrtdSetup emrtdSetup) {
    instance.emrtdSetup = emrtdSetup;
  }
}
