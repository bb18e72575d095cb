package com.quabelix.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Ordered list of element names stored in one parameter, the elements joined by ';'.
 * Changes stay in the node until it is stored back with setParamNode.
 */
public final class Node {

	static final char SEPARATOR = ';';

	private final String name;
	private final List<String> elements = new ArrayList<>();

	public Node(String name, List<String> elements) {
		this.name = name;
		this.elements.addAll(elements);
	}

	public String getName() {
		return name;
	}

	public void forEachElement(Consumer<String> consumer) {
		new ArrayList<>(elements).forEach(consumer);
	}

	/** A copy of the elements in their order */
	public List<String> getElements() {
		return new ArrayList<>(elements);
	}

	public void addElement(String element) {
		elements.add(element);
	}

	public void addElement(String element, int index) {
		elements.add(Math.max(0, Math.min(index, elements.size())), element);
	}

	public boolean removeElement(String element) {
		return elements.remove(element);
	}

	public void replaceElement(String element, int index) {
		elements.set(index, element);
	}

	public Optional<String> findElement(Predicate<String> predicate) {
		return elements.stream().filter(predicate).findFirst();
	}

	@Override
	public String toString() {
		return String.join(String.valueOf(SEPARATOR), elements);
	}
}
