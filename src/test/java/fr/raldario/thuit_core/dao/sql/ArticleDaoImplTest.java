/*
 * Checks that a code search on articles leaves out an article that has a withdrawal date. Two
 * articles whose codes share the prefix "XZ" are saved, only one of them withdrawn, and the search
 * must return only the other.
 */
package fr.raldario.thuit_core.dao.sql;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import fr.raldario.thuit_core.beans.ArticleBeans;
import fr.raldario.thuit_core.dao.sql.util.ThuitCoreDatabaseHelper;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArticleDaoImplTest {

    /**
     * A non-null date in dateO marks the article as withdrawn; the upper-case label is filled in
     * as it would be on save.
     */
    private static ArticleBeans article(String code, String label, Date withdrawn) {
        ArticleBeans article = new ArticleBeans();
        article.setCode(code);
        article.setLabel(label);
        article.setUpperLabel(label.toUpperCase());
        article.setDateO(withdrawn);
        return article;
    }

    @Test
    public void searchByCodeLeavesWithdrawnArticlesOut() {
        Context context = RuntimeEnvironment.getApplication();
        Environment environment = new Environment();
        environment.setLabo("labo1");
        ThuitCoreDatabaseHelper.init(context, environment);
        ArticleDaoImpl dao = new ArticleDaoImpl(context);
        dao.save(environment, article("XZ100", "Compresses", null));
        dao.save(environment, article("XZ200", "Gants", new Date()));

        // "XZ" matches both codes, so only the withdrawal date can explain why one is left out.
        List<ArticleBeans> found = dao.findBySearch(environment, "XZ");

        assertEquals(1, found.size());
        assertEquals("XZ100", found.get(0).getCode());
    }
}
