/*
 * Adapts an Iterator to Enumeration by forwarding hasMoreElements and nextElement to hasNext and
 * next, so it yields the same elements in the same order and fails the same way once exhausted.
 */
package com.cytetor.common;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * 以Enumeration方式遍历Iterator
 */
public class IteratorEnumeration<E> implements Enumeration<E> {

	private Iterator<E> iterator;

	public IteratorEnumeration(Iterator<E> iterator) {
		this.iterator = iterator;
	}

	@Override
	public boolean hasMoreElements() {
		return iterator.hasNext();
	}

	@Override
	public E nextElement() {
		return iterator.next();
	}
}
