/*
 * Adds connect, which returns a UserBeans for an environment, to the base user table access, and
 * declares five THUIT_ string constants.
 */
package fr.raldario.core.dao;

import fr.raldario.core.beans.UserBeans;
import fr.raldario.core.dao.environment.Environment;

/**
 * Fournit les methodes d'acces a la table d'utilisateurs.
 *
 */
public interface UserDao extends Dao<UserBeans> {

    String THUIT_ADMIN = "ADMIN";
    String THUIT_SAMPLER = "PRELEV";
    String THUIT_SAMPLER_SLR = "PRELEV_SLR";
    String THUIT_DRIVER = "COURSIER";
    String THUIT_LABO = "LABO";


    UserBeans connect(Environment e);
}
