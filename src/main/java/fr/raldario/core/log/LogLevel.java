package fr.raldario.core.log;

/**
 * Niveaux de log, du plus bavard au plus grave. Stored as its ordinal (ENUM_INTEGER), so the
 * order of the constants must not change.
 */
public enum LogLevel {
    /**
     * Each value equals the constant's ordinal, so a new constant must keep both in step.
     */
    DEBUG(0),
    INFO(1),
    WARNING(2),
    ERROR(3);

    private final int mLevel;

    LogLevel(int pLevel) {
        mLevel = pLevel;
    }

    /**
     * A message is written when its level is at least the environment's level.
     */
    public int getLevel() {
        return mLevel;
    }
}
