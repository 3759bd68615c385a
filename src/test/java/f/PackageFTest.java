/*
 * Tests two classes of package f. A SynchronizedLazyImpl must run its initializer only once and
 * serialize as an InitializedLazyImpl that carries the computed value. KotlinVersion must compare
 * part by part, equal 1.5.30 as CURRENT and reject a part above 255.
 */
package f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** The lazy value and the version of package f. */
public class PackageFTest {
    private int runs;

    @Test
    public void lazyValueRunsOnceAndSerialisesAsItsValue() throws Exception {
        // The initializer puts its call count into the value, so a second run would show up as
        // "value 2".
        SynchronizedLazyImpl<String> lazy = new SynchronizedLazyImpl<>(() -> "value " + (++runs), null, 2);
        assertEquals("value 1", lazy.getValue());
        assertEquals("value 1", lazy.getValue());
        assertEquals(1, runs);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(lazy);
        }
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Serialization writes a different class that holds only the value.
        assertEquals(InitializedLazyImpl.class, copy.getClass());
        assertEquals("value 1", ((InitializedLazyImpl<?>) copy).getValue());
    }

    @Test
    public void versionsOrderByComponentAndRejectOutOfRange() {
        // The patch parts compare as numbers, 30 against 9, not as text, where "30" would sort
        // before "9".
        assertTrue(new KotlinVersion(1, 5, 30).compareTo(new KotlinVersion(1, 5, 9)) > 0);
        assertTrue(new KotlinVersion(1, 6, 0).compareTo(KotlinVersion.CURRENT) > 0);
        assertEquals(new KotlinVersion(1, 5, 30), KotlinVersion.CURRENT);
        // The bound is checked on the minor part too, not only the major one.
        assertThrows(IllegalArgumentException.class, () -> new KotlinVersion(1, 256, 0));
    }
}
