/*
 * Marks serializable entities that expose their contents as a list.
 */
package co.melrevo.android.ui.entity;

import java.io.Serializable;
import java.util.List;

public interface ListEntity extends Serializable {
    public List<?> getList();
}
