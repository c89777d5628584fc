/*
 * Wraps a JSON array string as an immutable java.util.List. The text is parsed once when it is
 * set, the parsed elements are kept alongside the original text, and read methods delegate to the
 * parsed list. Subclasses supply parseItem to turn each array object into an element, or override
 * parseList for arrays whose elements are not objects. Every mutating List method, as well as
 * index search, list iterators and subList, throws UnsupportedOperationException.
 */
package com.ralvevan.android.hzbjz.entity.list;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralvevan.android.hzbjz.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ReadOnlyJsonList<E> implements List<E> {
    /**
     * Parsed elements; setContent replaces this list as a whole and never edits it in place.
     */
    private List<E> items;
    /**
     * Text the elements were parsed from, or an empty string when the list is empty.
     */
    private String content;

    public ReadOnlyJsonList() {
        this.items = new ArrayList<E>();
        this.content = "";
    }

    /**
     * Parses immediately, so a non-object array element makes construction throw the
     * RuntimeException from parseList.
     */
    public ReadOnlyJsonList(String json) {
        setContent(json);
    }

    /**
     * Null or empty text gives an empty list. Because items is assigned from parseList before
     * content, a throwing parse leaves both fields at their previous values.
     */
    public void setContent(String json) {
        if (TextUtils.isEmpty(json)) {
            //empty init
            this.items = new ArrayList<E>();
            this.content = "";
        } else {
            this.items = parseList(json);
            this.content = json;
        }
    }

    protected List<E> parseList(String json) {
        List<E> items = new ArrayList<E>();
        if (!TextUtils.isEmpty(json)) {
            JSONArray jsonArray = JsonUtils.stringToArray(json);
            // Example: for [{a:1},{a:2}] this loop calls parseItem twice and returns two elements
            // in array order.
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                JSONObject itemJSONObj = jsonArray.optJSONObject(i);
                // optJSONObject gives null for numbers, strings or nested arrays, so arrays of
                // such values need an overridden parseList, as LongList has.
                if (itemJSONObj == null) {
                    throw new RuntimeException("This json array is not an Object array, plese Override this method (buildListFromJSON)");
                }
                items.add(parseItem(itemJSONObj));
            }
        }
        return items;
    }

    protected abstract E parseItem(JSONObject json);

    public String getJSONString() {
        return content;
    }

    @Override
    public int size() {
        // Returns 0 if items is null, which only an overridden parseList returning null could
        // cause.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] array) {
        return items.toArray(array);
    }

    @Override
    public E get(int index) {
        // The backing list checks index bounds, so an out-of-range index throws
        // IndexOutOfBoundsException.
        return items == null ? null : items.get(index);
    }

    @Override
    public boolean add(E object) {
        // Mutators throw, so the elements always stay matched to the stored JSON text.
        throw new UnsupportedOperationException("ObjectArray is Readonly.");
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        throw new UnsupportedOperationException("ObjectArray is Readonly.");
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("ObjectArray is Readonly.");
    }

    @Override
    public boolean contains(Object object) {
        return items.contains(object);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> collection) {
        return items.containsAll(collection);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public String toString() {
        // Returns the raw JSON text rather than a listing of the elements, so an empty list prints
        // as an empty string.
        return content;
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        // Iteration follows the element order of the JSON array.
        return items.iterator();
    }

    @Override
    public boolean remove(Object object) {
        throw new UnsupportedOperationException("ObjectArray is Readonly.");
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException("ObjectArray is Readonly.");
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException("ObjectArray is Readonly.");
    }

    @Override
    public int indexOf(Object object) {
        // Throws instead of searching; to find a position, loop with get and size.
        throw new UnsupportedOperationException("Unimplemented.");
    }

    @Override
    public int lastIndexOf(Object object) {
        throw new UnsupportedOperationException("Unimplemented.");
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator() {
        throw new UnsupportedOperationException("Unimplemented.");
    }

    @NonNull
    @Override
    public ListIterator<E> listIterator(int location) {
        throw new UnsupportedOperationException("Unimplemented.");
    }

    @Override
    public E remove(int location) {
        throw new UnsupportedOperationException("Unimplemented.");
    }

    @NonNull
    @Override
    public List<E> subList(int start, int end) {
        throw new UnsupportedOperationException("Unimplemented.");
    }

    @Override
    public void add(int location, E object) {
        throw new UnsupportedOperationException("Unimplemented.");
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        throw new UnsupportedOperationException("Unimplemented.");
    }

    @Override
    public E set(int location, E object) {
        throw new UnsupportedOperationException("Unimplemented.");
    }
}
