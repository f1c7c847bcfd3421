package b.g.a;

import java.util.function.Consumer;

/**
 * Stand-in for the obfuscated iteration helper b.g.a.p: {@code p.a(list).a(action)} hands each
 * element, in order, to the action.
 */
public class p<T> {

    private final Iterable<T> elements;

    private p(Iterable<T> elements) {
        this.elements = elements;
    }

    public static <T> p<T> a(Iterable<T> elements) {
        return new p<>(elements);
    }

    public void a(Consumer<? super T> action) {
        for (T element : elements) {
            action.accept(element);
        }
    }
}
