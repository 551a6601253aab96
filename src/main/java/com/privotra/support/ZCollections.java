/*
 * Static helpers that run an action over a collection, return filtered copies, and strip
 * duplicates from a list in place. The filter overload is chosen by the argument's static type:
 * List, Set and Map get a fresh LinkedList, HashSet or HashMap copy, while other collections are
 * copied through reflection. The filters never change their input; removeDuplicates does.
 */
package com.privotra.support;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZCollections<E> {

    public interface ZActionInterface<E> {
        void doAction(E e);
    }

    public interface ZFilterator<E> {
        boolean test(E e);
    }

    public interface ZMapFilterator<K,V> {
        boolean test(K k, V v);
    }

    public static <E> void forEach(Collection<E> collection, ZActionInterface<E> action){
        for (E e : collection) {
            action.doAction(e);
        }
    }

    public static <E> Collection<E> filter(Collection<E> collection, ZFilterator<E> filterator){
        try {
            // Copies the collection through its public clone() method, if it has one
            Method method = collection.getClass().getMethod("clone");
            Collection<E> clone = (Collection<E>) method.invoke(collection);
            Iterator<E> itr = clone.iterator();
            while(itr.hasNext()){
                E item = itr.next();
                if(!filterator.test(item)){
                    // Removal goes through the copy's iterator, so the copy must support
                    // Iterator.remove.
                    itr.remove();
                }
            }
            return clone;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        throw(new UnsupportedOperationException("Collection is not clonable"));
    }

    public static <E> List<E> filter(List<E> collection, ZFilterator<E> filterator){
        // Returns a LinkedList whatever the input list type, keeping the input's order.
        List<E> clone = new LinkedList<>(collection);
        Iterator<E> itr = clone.iterator();
        while(itr.hasNext()){
            E item = itr.next();
            if(!filterator.test(item)){
                itr.remove();
            }
        }
        return clone;
    }

    public static <E> Set<E> filter(Set<E> collection, ZFilterator<E> filterator){
        // Copying into a HashSet drops any ordering of the input set, such as sorted or insertion
        // order.
        Set<E> clone = new HashSet<>(collection);
        Iterator<E> itr = clone.iterator();
        while(itr.hasNext()){
            E item = itr.next();
            if(!filterator.test(item)){
                itr.remove();
            }
        }
        return clone;
    }

    public static <K,V> Map<K,V> filter(Map<K,V> collection, ZMapFilterator<K,V> filterator){
        Map<K,V> clone = new HashMap<>(collection);
        Iterator<Map.Entry<K,V>> itr = clone.entrySet().iterator();
        while(itr.hasNext()){
            Map.Entry<K,V> entry = itr.next();
            K key = entry.getKey();
            V value = entry.getValue();
            if(!filterator.test(key, value)){
                itr.remove();
            }
        }
        return clone;
    }

    public static <T> void removeDuplicates(List<T> collection) {
        Set<T> set = new HashSet<>();
        Iterator<T> itr = collection.iterator();

        while(itr.hasNext()){
            T item = itr.next();
            // Keeps the first occurrence of each element by equals and hashCode, so [a, b, a, c,
            // b] becomes [a, b, c]; the list must support Iterator.remove.
            if(set.contains(item)){
                itr.remove();
            }else{
                set.add(item);
            }
        }
    }

}
