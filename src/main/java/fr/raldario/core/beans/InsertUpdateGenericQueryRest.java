/*
 * Pairs one entity of any AbstractBeans subtype with an array of long values named tAttributs and
 * holds both together in one object.
 */
package fr.raldario.core.beans;

import java.util.Arrays;

public class InsertUpdateGenericQueryRest<T extends AbstractBeans> {

	private T object;
	private long[] tAttributs;

	public InsertUpdateGenericQueryRest(T object,
			long[] tAttributs) {
		this.object = object;
		this.tAttributs = tAttributs;
	}
	
	public long[] gettAttributs() {
		return tAttributs;
	}

	public void settAttributs(long[] tAttributs) {
		this.tAttributs = tAttributs;
	}

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the array's elements, or "null" when tAttributs is null; object
		// is printed through its own toString.
		return String.format("InsertUpdateGenericQueryRest [\n tAttributs=%s, \n object=%s\n]", Arrays.toString(tAttributs), object);
	}

}
