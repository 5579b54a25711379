/*
 * Wraps a list of beans with a size count and a last-update date, and lets callers iterate over
 * the beans directly. append merges another response into this one: it adds the other beans, sums
 * the two sizes and keeps the later date. size is stored on its own and is never computed from the
 * list, so it can differ from the number of beans held. Jackson reads and writes the date through
 * custom DateTime (de)serializers and omits it from output when it is null.
 */
package fr.raldario.core.beans;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ListResponse<R extends AbstractBeans> implements Iterable<R>{
    /**
     * Starts as an empty list, but setBeans can replace it with null. The initFromRestBeans
     * methods recreate the list in that case; isEmpty and append use it without a null check.
     */
    protected List<R> beans = new ArrayList<R>();

    @JsonDeserialize(using = DateTimeDeserializer.class)
    @JsonSerialize(using = DateTimeSerializer.class, include= JsonSerialize.Inclusion.NON_NULL)
    protected Date lastUpdateDate;
    /**
     * Changed only by setSize and append. For example, adding beans through initFromRestBeans to a
     * new response leaves size at 0.
     */
    protected int size;

    public List<R> getBeans() {
        return beans;
    }

    public void setBeans(List<R> beans) {
        this.beans = beans;
    }

    /**
     * Adds one bean to the existing list, first creating an empty list if beans is null.
     */
    public void initFromRestBeans(R restBeans) {
        if (beans == null) {
            beans = new ArrayList<R>();
        }
        beans.add(restBeans);
    }

    /**
     * Adds every element of the given list in its order.
     */
    public void initFromRestBeansList(List<R> restBeansList) {
        if (beans == null) {
            beans = new ArrayList<R>();
        }
        beans.addAll(restBeansList);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ListResponse [beans=" + beans + ", lastUpdateDate=" + lastUpdateDate + ", size=" + size + "]");
        return sb.toString();
    }

    /**
     * Returns null rather than an iterator when beans is null.
     */
    public Iterator<R> iterator() {
        return beans == null ? null : beans.iterator();
    }

    public boolean isEmpty() {
        return beans.isEmpty();
    }

    /**
     * Jackson sends an incoming "empty" property, which isEmpty produces on output, to this
     * setter, and the value is dropped here.
     */
    public void setEmpty(boolean empty){
        //ignored: the empty state follows from the beans list
    }

    /**
     * The other response's bean list must not be null. Example: with sizes 5 and 3, size becomes 8
     * whatever the number of beans added.
     */
    public void append(ListResponse<R> response) {
        beans.addAll(response.getBeans());
        // Takes the other date when this one is null, even if that date is also null. Otherwise it
        // takes the other date only when it is non-null and strictly later, so an equal or earlier
        // date keeps the current one.
        if(this.lastUpdateDate==null || (response.getLastUpdateDate()!=null && response.getLastUpdateDate().after(this.lastUpdateDate))){
            this.lastUpdateDate = response.getLastUpdateDate();
        }
        this.size+=response.getSize();
    }
}
