/*
 * Mock user DAO that seeds one ADMIN user when the class loads and authenticates by looking that
 * table up with the environment's credentials.
 */
package fr.raldario.core.dao.mock;

import android.content.Context;

import fr.raldario.core.beans.UserBeans;
import fr.raldario.core.dao.UserDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.mock.util.MockDatabase;
import fr.raldario.core.utils.StringUtils;

// simulation de la création d'un utilisateur au démarrage de l'application
public class UserDaoImpl extends AbstractDao<UserBeans> implements UserDao {

    static
    {
        // The second argument is stored as is and must already be in the form StringUtils.sha256
        // produces, because connect compares it with that output.
        MockDatabase.insert(UserBeans.class, create("ADMIN", "835d6dc88b708bc646d6db82c853ef4182fabbd4a8de59c213f2b5ab3ae7d9be", "ADMIN", "Admin", "Istrateur"));
    }


    public static UserBeans create(String mnemonic, String password, String roleCode, String name, String firstName)
    {
        UserBeans result = new UserBeans();

        result.setMnemonic(mnemonic);
        result.setPassword(password);
        result.setRoleCode(roleCode);
        result.setName(name);
        result.setFirstName(firstName);

        return result;
    }

    /**
     * This constructor allows to create a UserDao.
     *
     * @param pContext the context of the application.
     */
    public UserDaoImpl(Context pContext)
    {
        super(pContext, UserBeans.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UserBeans connect(Environment pEnvironment)
    {

        // Returns the first user whose stored mnemonic equals the upper-cased input mnemonic and
        // whose stored password equals the hash of the given password, or null if there is none.
        // An input of admin is compared as ADMIN. getUser() and its mnemonic must not be null.
        return findForFirst(pEnvironment, beans -> beans.getMnemonic().equals(pEnvironment.getUser().getMnemonic().toUpperCase()) && beans.getPassword()
                .equals(StringUtils.sha256(pEnvironment.getPassword())));
    }
}
