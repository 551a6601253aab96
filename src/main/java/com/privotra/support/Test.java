/*
 * Exercises ZCollections and lambda-based sorting, logging under the tags ZTest and Person. Each
 * test builds its own data, so the tests share no state and can run in any order; getPersons hands
 * out a fresh list of thirteen Person objects on every call.
 */
package com.privotra.support;

import android.util.Log;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Test {

    public void testForEach(){
        Log.i("ZTest", "=======================");
        Log.i("ZTest", "TEST FOR EACH: Set all names and ae to X and 10 respectively");
        List<Person> persons = getPersons();

        // Each pass walks the whole list before the next one starts, so every print shows X | 10.
        ZCollections.forEach(persons, p -> p.setName("X"));
        ZCollections.forEach(persons, p -> p.age = 10);
        ZCollections.forEach(persons, p -> p.print());
    }

    public void testFilter(){
        Log.i("ZTest", "=======================");
        Log.i("ZTest", "TEST FILTER: Print persons whose age are from 18 to 25");
        List<Person> persons = getPersons();

        // The static type List selects the List overload of filter, which returns a new LinkedList
        // and leaves the original unchanged; the inclusive range keeps D through N, ten persons,
        // and drops A, B and C.
        persons = ZCollections.filter(persons, p -> (p.age >= 18 && p.age <= 25));
        ZCollections.forEach(persons, p -> p.print());
        ZCollections.forEach(persons, p -> Log.i("ZTest", "Name: " + p.name));
    }

    public void testSort1() {
        Log.i("ZTest", "=======================");
        Log.i("ZTest", "TEST SORT: Sort compare to Ignore Case");
        String[] stringArray = {"Barbara", "James", "Mary", "John", "Patricia", "Robert", "Michael", "Linda"};
        Arrays.sort(stringArray, (String o1, String o2) -> {
            return o1.compareToIgnoreCase(o2);
        });
    }

    public void testSort2() {
        Log.i("ZTest", "=======================");
        Log.i("ZTest", "TEST SORT: Sort compare to Ignore Case");
        String[] stringArray = {"Barbara", "James", "Mary", "John", "Patricia", "Robert", "Michael", "Linda"};
        Arrays.sort(stringArray, ( o1, o2) -> {
            return o1.compareToIgnoreCase(o2);
        });
    }

    public void testSort3() {
        Log.i("ZTest", "=======================");
        Log.i("ZTest", "TEST SORT: Sort based on string length");
        String[] stringArray = {"Barbara", "James", "Mary", "John", "Patricia", "Robert", "Michael", "Linda"};
        Arrays.sort(stringArray, (String o1, String o2) -> {
            // Arrays.sort on objects is stable, so equal lengths keep input order: Mary and John
            // (4) stay in that order, giving Mary, John, James, Linda, Robert, Barbara, Michael,
            // Patricia.
            return o1.length() - o2.length();
        });
    }

    private List<Person> getPersons() {
        // A LinkedList, unlike the fixed-size Arrays.asList result, allows later removal; L, M and
        // N sit on testFilter's inclusive upper bound of 25.
        List<Person> persons = new LinkedList<>();
        for (Person p: Arrays.asList(
                new Person("A", 15), new Person("B", 16), new Person("C", 17),
                new Person("D", 18), new Person("E", 19), new Person("F", 20), new Person("G", 21),
                new Person("H", 22), new Person("I", 23), new Person("K", 24),
                new Person("L", 25), new Person("M", 25), new Person("N", 25))) {
            persons.add(p);
        }
        return persons;
    }

    class Person{
        String name;
        int age;

        public Person(String name, int age) {
            this.name = name;
            this.age = age;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void print(){
            Log.i("Person", name + " | " + age);
        }
    }
}
