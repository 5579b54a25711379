/*
 * Populates an UploadManager's document, event and file repositories and its step factory. The
 * injector holds one provider per dependency from construction. injectMembers draws a value from
 * each in the order document, event, file, step factory, and passes it to a static setter that
 * assigns the matching field. Because the fields are written directly, they must be visible from
 * this package.
 */
package com.welnolin.idcheckio.sdk.manager;

import com.welnolin.idcheckio.gateway.repository.DocumentRepository;
import com.welnolin.idcheckio.gateway.repository.EventRepository;
import com.welnolin.idcheckio.gateway.repository.FileRepository;
import com.welnolin.idcheckio.sdk.manager.steps.IStepFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadManager_MembersInjector implements MembersInjector<UploadManager> {
  /**
   * The fields hold providers rather than values, so nothing is resolved until injectMembers runs,
   * and each run resolves again.
   */
  private final Provider<DocumentRepository> documentRepositoryProvider;

  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<FileRepository> fileRepositoryProvider;

  private final Provider<IStepFactory> stepFactoryProvider;

  public UploadManager_MembersInjector(Provider<DocumentRepository> documentRepositoryProvider,
      Provider<EventRepository> eventRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider,
      Provider<IStepFactory> stepFactoryProvider) {
    this.documentRepositoryProvider = documentRepositoryProvider;
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.fileRepositoryProvider = fileRepositoryProvider;
    this.stepFactoryProvider = stepFactoryProvider;
  }

  public static MembersInjector<UploadManager> create(
      Provider<DocumentRepository> documentRepositoryProvider,
      Provider<EventRepository> eventRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider,
      Provider<IStepFactory> stepFactoryProvider) {
    return new UploadManager_MembersInjector(documentRepositoryProvider, eventRepositoryProvider, fileRepositoryProvider, stepFactoryProvider);
  }

  @Override
  public void injectMembers(UploadManager instance) {
    // If one get fails, the repositories assigned before it stay set and the later fields keep
    // their previous values.
    injectDocumentRepository(instance, documentRepositoryProvider.get());
    injectEventRepository(instance, eventRepositoryProvider.get());
    injectFileRepository(instance, fileRepositoryProvider.get());
    injectStepFactory(instance, stepFactoryProvider.get());
  }

  public static void injectDocumentRepository(UploadManager instance,
      DocumentRepository documentRepository) {
    instance.documentRepository = documentRepository;
  }

  public static void injectEventRepository(UploadManager instance,
      EventRepository eventRepository) {
    instance.eventRepository = eventRepository;
  }

  public static void injectFileRepository(UploadManager instance, FileRepository fileRepository) {
    instance.fileRepository = fileRepository;
  }

  public static void injectStepFactory(UploadManager instance, IStepFactory stepFactory) {
    // Like the other setters here, this overwrites the field unconditionally, including with null.
    instance.stepFactory = stepFactory;
  }
}
