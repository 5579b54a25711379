/*
 * Fetches the whole article list from the "article" REST resource and mirrors it into local
 * storage through the sql ArticleDaoImpl. The request runs inside the inherited tryThis wrapper,
 * and getClazz tells the base class which generic response type to expect. The single-record and
 * write operations of ArticleDao throw UnsupportedOperationException.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.ArticleBeans;
import fr.raldario.thuit_core.dao.ArticleDao;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

/**
 * Implémentation mettant en oeuvre les requêtes REST pour les articles.
 */
public class ArticleDaoImpl extends AbstractDao implements ArticleDao {

	/**
	 * Constructeur par défaut de {@link ArticleDaoImpl}
	 *
	 * @param pContext
	 */
	public ArticleDaoImpl(final Context pContext) {
		super(pContext);
	}

	@Override
	public ArticleBeans find(Environment pEnvironment, String pPk) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ArticleBeans create(Environment pEnvironment, ArticleBeans pObject) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ArticleBeans update(Environment pEnvironment, ArticleBeans pObject) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Environment pEnvironment, ArticleBeans pObject) {
		throw new UnsupportedOperationException();
	}

	/**
	 * GETs "article" with no path variables and passes the received beans to saveByServerPK of a
	 * sql DAO built on the inherited mContext. The list returned is the one that local save
	 * yields, not the raw response beans.
	 */
	public List<ArticleBeans> find(final Environment pEnvironment) throws DaoException {
		return super.tryThis(new RestMethod<List<ArticleBeans>>() {
			@Override
			public List<ArticleBeans> execute() throws DaoException {
				final ListResponse<ArticleBeans> rep = exchange(pEnvironment, HttpMethod.GET, "article");

				// Insertion Local ici.
				return new fr.raldario.thuit_core.dao.sql.ArticleDaoImpl(mContext).saveByServerPK(pEnvironment, rep.getBeans());
			}
		});
	}

	/**
	 * The empty anonymous subclass lets ParameterizedTypeReference capture
	 * ListResponse<ArticleBeans> at runtime; without the braces the generic argument would be
	 * erased.
	 */
	@Override
	protected ParameterizedTypeReference getClazz() {
		return new ParameterizedTypeReference<ListResponse<ArticleBeans>>() {
		};
	}
}
