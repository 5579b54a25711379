/*
 * Reads and writes device records over REST and mirrors each bean the server returns into local
 * storage through the sql DeviceDaoImpl. Each lookup, create and update sends one request and
 * takes the first bean of the response, if there is one. It saves that bean via saveByServerPK and
 * returns the saved copy, or null on an empty response. save chooses between create and update by
 * whether a server id is present. download fetches the device logo into the app's private files
 * and sends a digest of any existing copy in an If-None-Match header. Every request runs inside
 * the inherited tryThis wrapper.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;
import android.util.Log;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.rest.utils.QueryParam;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.DeviceBeans;
import fr.raldario.thuit_core.dao.DeviceDao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Implémentation via rest de la gestion des chargement {@link DeviceBeans} (
 * {@link DeviceBeans}) par la couche REST
 *
 */
public class DeviceDaoImpl extends AbstractDao implements DeviceDao {

	/**
	 * Constructeur par défaut de {@link DeviceDaoImpl}
	 *
	 * @param pContext
	 */
	public DeviceDaoImpl(final Context pContext) {
		super(pContext);
	}

	/**
	 * Fills the id placeholder of "device/{id}" with pPk, so "42" gives "device/42". A device
	 * found on the server is saved locally before it is returned; an empty response gives null and
	 * no local write.
	 */
	@Override
	public DeviceBeans find(final Environment pEnvironment, String pPk) {
		return super.tryThis(new RestMethod<DeviceBeans>() {
			@Override
			public DeviceBeans execute() throws DaoException {
				final Map<String, Object> uriVariables = new HashMap<String, Object>();
				uriVariables.put("id", pPk);

				DeviceBeans device = null;

				final ListResponse<DeviceBeans> deviceResponse = exchange(pEnvironment, HttpMethod.GET, "device/{id}", uriVariables);
				if (!deviceResponse.getBeans().isEmpty()) {
					device = deviceResponse.getBeans().get(0);

					// Insertion Local ici.
					device = (DeviceBeans) new fr.raldario.thuit_core.dao.sql.DeviceDaoImpl(mContext).saveByServerPK(pEnvironment, device);
				}

				return device;
			}
		});
	}

	/**
	 * Searches by type and serial number passed as query parameters, with an empty variable map
	 * because "device" has no placeholder. The first match is saved locally and returned, or null
	 * if the list is empty.
	 */
	public DeviceBeans find(final Environment pEnvironment, final Long pType, final String pSearch) {
		return super.tryThis(new RestMethod<DeviceBeans>() {
			@Override
			public DeviceBeans execute() throws DaoException {
				final List<QueryParam> listQueryParam = new ArrayList<QueryParam>();
				listQueryParam.add(new QueryParam("type", pType));
				listQueryParam.add(new QueryParam("serialNumber", pSearch));

				DeviceBeans device = null;
				final ListResponse<DeviceBeans> deviceResponse = exchange(pEnvironment,
						HttpMethod.GET, "device", new HashMap<String, Object>(), listQueryParam);

				if (!deviceResponse.getBeans().isEmpty()) {
					device = deviceResponse.getBeans().get(0);

					// Insertion Local ici.
					device = (DeviceBeans) new fr.raldario.thuit_core.dao.sql.DeviceDaoImpl(mContext).saveByServerPK(pEnvironment, device);
				}

				return device;
			}
		});
	}

	/**
	 * POSTs pObject to "device" with an empty variable map. The bean the server returns, not
	 * pObject, is saved locally and returned, so the local copy reflects the server's answer.
	 */
	@Override
	public DeviceBeans create(final Environment pEnvironment, DeviceBeans pObject) {
		return super.tryThis(new RestMethod<DeviceBeans>() {
			@Override
			public DeviceBeans execute() throws DaoException {
				final Map<String, Object> uriVariables = new HashMap<String, Object>();

				DeviceBeans device = null;

				final ListResponse<DeviceBeans> deviceResponse = exchange(pEnvironment, HttpMethod.POST, "device", uriVariables, pObject);
				if (!deviceResponse.getBeans().isEmpty()) {
					device = deviceResponse.getBeans().get(0);

					// Insertion Local ici.
					device = (DeviceBeans) new fr.raldario.thuit_core.dao.sql.DeviceDaoImpl(mContext).saveByServerPK(pEnvironment, device);
				}

				return device;
			}
		});
	}

	/**
	 * PUTs pObject to "device/{id}", with the id taken from pObject.getServerId(), so the object
	 * must already carry a server id. save routes here only when that id is non-null.
	 */
	@Override
	public DeviceBeans update(final Environment pEnvironment, DeviceBeans pObject) {
		return super.tryThis(new RestMethod<DeviceBeans>() {
			@Override
			public DeviceBeans execute() throws DaoException {
				final Map<String, Object> uriVariables = new HashMap<String, Object>();
				uriVariables.put("id", pObject.getServerId());

				DeviceBeans device = null;

				final ListResponse<DeviceBeans> deviceResponse = exchange(pEnvironment, HttpMethod.PUT, "device/{id}", uriVariables, pObject);
				if (!deviceResponse.getBeans().isEmpty()) {
					device = deviceResponse.getBeans().get(0);

					// Insertion Local ici.
					device = (DeviceBeans) new fr.raldario.thuit_core.dao.sql.DeviceDaoImpl(mContext).saveByServerPK(pEnvironment, device);
				}

				return device;
			}
		});
	}

	/**
	 * Returns 0 without sending any request.
	 */
	@Override
	public int delete(Environment pEnvironment, DeviceBeans pObject) {
		return 0;
	}

	/**
	 * A null server id sends the device through create (POST); any other value sends it through
	 * update (PUT). Each branch calls a public method that opens its own tryThis, so the request
	 * ends up nested inside a second wrapper.
	 */
	public DeviceBeans save(final Environment pEnvironment, final DeviceBeans pObject) {
		return super.tryThis(new RestMethod<DeviceBeans>() {
			@Override
			public DeviceBeans execute() throws DaoException {
				DeviceBeans device;

				if (pObject.getServerId() == null) {
					// Sauvegarde
					device = create(pEnvironment, pObject);
				} else {
					// Mise à jour
					device = update(pEnvironment, pObject);
				}

				return device;
			}
		});
	}

	/**
	 * Downloads the logo from "device/logo" as raw bytes and writes them to a fixed-name file in
	 * the app's files directory. An existing copy contributes a checksum header to the request.
	 * The method returns nothing, so its RestMethod is typed Object only to fit tryThis.
	 */
	public void download(final Environment pEnvironment) {
		super.tryThis(new RestMethod<Object>() {
			@Override
			public Object execute() throws DaoException {
				String url = getUrl(pEnvironment, "device/logo");

				MediaType mediaType = MediaType.valueOf("application/octet-stream");

				Map<String, String> headers = new HashMap<>();

				// The path matches the later openFileOutput call, which writes into getFilesDir,
				// so this check looks at the same file that gets replaced.
				File imageFile = new File(mContext.getFilesDir(), "avalun.jpg");
				if (imageFile.exists()) {
					// A null checksum comes from a read or digest failure. In that case the header
					// is simply left out and the request becomes unconditional.
					String checksum = checksum(imageFile);
					if (checksum != null) {
						headers.put("If-None-Match", checksum);
					}
				}

				final HttpEntity<?> entity = getEntity(pEnvironment, Collections.singletonList(mediaType), headers);

				// The URL from getUrl is passed as is, so the variable map stays empty.
				Map<String, List<String>> parameters=new HashMap<>();
				final ResponseEntity<byte[]> response = getTemplate(pEnvironment).exchange(url, HttpMethod.GET, entity, byte[].class, parameters);
				// A file is written only when a non-empty body arrives. A reply with no content,
				// such as an answer to the conditional header, leaves the existing file untouched.
				if (response.getBody() != null && response.getBody().length > 0) {
					InputStream in = null;
					OutputStream out = null;

					try {
						in = new ByteArrayInputStream(response.getBody());
						// MODE_PRIVATE replaces any earlier content of the file rather than
						// appending to it, so the new logo fully overwrites the old one.
						out = mContext.openFileOutput("avalun.jpg", Context.MODE_PRIVATE);

						// Transfer bytes from in to out
						byte[] buf = new byte[1024];
						int len;
						// Copies the body in chunks of up to 1024 bytes until read returns -1 at
						// the end of the array.
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
					} catch (final IOException e) {
						// TODO log erreur de sauvegarde de l'image
					} finally {
						try {
							in.close();
							out.close();
						} catch (final Exception e) {
							// TODO log erreur de sauvegarde de l'image
						}
					}
				}

				return null;
			}
		});
	}

	/**
	 * Retourne le checksum du fichier indiqué.
	 *
	 * @param pFile fichier pour lequel on ramène le checksum
	 * @return String contenant le checksum
	 */
	private String checksum(final File pFile) {
		// CHECKSTYLE:OFF
		try {
			// NoSuchAlgorithmException from this lookup, like any IOException while reading, lands
			// in the catch below, which logs the error and returns null.
			MessageDigest complete = MessageDigest.getInstance("MD5");

			int b;
			byte[] result;

			InputStream digestedIs = null;
			InputStream is = null;

			try {
				is = new FileInputStream(pFile);
				digestedIs = new DigestInputStream(is, complete);

				byte[] buffer = new byte[1024];
				while ((b = digestedIs.read(buffer)) != -1) {
					complete.update(buffer, 0, b);
				}
			} finally {
				// The two streams are closed in separate blocks that ignore failures, so an error
				// closing one neither skips the other nor discards the computed digest.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// Ignore Exception.
					}
				}

				if (digestedIs != null) {
					try {
						digestedIs.close();
					} catch (IOException e) {
						// Ignore Exception.
					}
				}
			}

			// digest() completes the hash and resets the MessageDigest, so the bytes in result are
			// final.
			result = complete.digest();
			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < result.length; i++) {
				// Each byte is masked to 0–255 and offset by 0x100 so its hex form always has
				// three digits; the leading digit is then dropped. For example, 0x0A becomes
				// 0x10A, then "10a", then "0a". This gives two lowercase digits per byte, or 32
				// characters for the 16-byte MD5 digest.
				hexString.append(Integer.toString((0xFF & result[i]) + 0x100, 16).substring(1));
			}

			return hexString.toString();
		} catch (final IOException | NoSuchAlgorithmException e) {
			Log.e("fr.raldario", "Erreur lors de la g\u00e9n\u00e9ration du checksum", e);
		}

		// Reached only after a failure, so callers treat null as having no checksum.
		return null;
		// CHECKSTYLE:ON
	}

	/**
	 * The anonymous subclass keeps the ListResponse<DeviceBeans> generic argument available at
	 * runtime.
	 */
	@Override
	protected ParameterizedTypeReference getClazz() {
		return new ParameterizedTypeReference<ListResponse<DeviceBeans>>() {
		};
	}
}
