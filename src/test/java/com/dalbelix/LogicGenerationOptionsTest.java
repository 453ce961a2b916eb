/*
 * Checks three things about LogicGenerationOptions: the text forms of Runtime and Lifetime, that
 * each with-method changes only its own value, and that the constructor accepts only the two field
 * separators. values lists the getters in constructor order, and the with-method checks compare
 * whole lists against it.
 */
package com.dalbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.beust.jcommander.ParameterException;
import com.dalbelix.LogicGenerationOptions.Lifetime;
import com.dalbelix.LogicGenerationOptions.Runtime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.Test;

public class LogicGenerationOptionsTest
{
  /**
   * Every value is fixed except the separator, so tests can vary just that one.
   */
  private static LogicGenerationOptions options(String fieldSeparator)
  {
    return new LogicGenerationOptions(Optional.of("ns"), fieldSeparator, Lifetime.DATABASE,
        Runtime.RT_3_X, Map.of("a", "b"), false, true, List.of("p"), Set.of("q"));
  }

  /**
   * Index order is namespace 0, separator 1, lifetime 2, runtime 3, namespace map 4, legacy naming
   * 5, constraints 6, suppressed packages 7 and non-trivial packages 8; Proto2DatalogTest relies
   * on this order too.
   */
  static List<Object> values(LogicGenerationOptions o)
  {
    return Arrays.asList(o.getNamespace(), o.getFieldSeparator(), o.getLifetime(), o.getRuntime(),
        o.getNamespaceMap(), o.getLegacyNaming(), o.getGenerateConstraints(),
        o.getSupressedPackages(), o.getNonTrivialPackages());
  }

  /**
   * Comparing the whole list fails if any other value moved, e.g. withLegacyNaming(true) must turn
   * index 5 from false to true and leave the other eight equal.
   */
  private static void assertOneChanged(
      List<Object> before, LogicGenerationOptions copy, int index, Object value)
  {
    List<Object> expected = new ArrayList<>(before);
    expected.set(index, value);
    assertEquals(expected, values(copy));
  }

  @Test
  public void runtimeAndLifetimeText()
  {
    Runtime.Converter converter = new Runtime.Converter();
    assertEquals(Runtime.RT_3_X, converter.convert("3.x"));
    assertEquals(Runtime.RT_4_0, converter.convert("4.0"));
    assertEquals("4.1 cannot be parsed as 3.x or 4.0",
        assertThrows(ParameterException.class, () -> converter.convert("4.1")).getMessage());
    // Matching is exact: case and surrounding spaces matter, and null gives an empty Optional
    // rather than an exception.
    assertEquals(Optional.empty(), Runtime.parseRuntime("3.X"));
    assertEquals(Optional.empty(), Runtime.parseRuntime("4.0 "));
    assertEquals(Optional.empty(), Runtime.parseRuntime(null));
    assertEquals("3.x", Runtime.RT_3_X.toString());
    assertEquals("4.0", Runtime.RT_4_0.toString());
    assertEquals("database", Lifetime.DATABASE.toString());
    assertEquals("transaction", Lifetime.TRANSACTION.toString());
  }

  @Test
  public void withCopiesChangeOneValue()
  {
    LogicGenerationOptions o = options(Proto2Datalog.DEFAULT_FIELD_SEPARATOR);
    List<Object> before = values(o);
    assertOneChanged(before, o.withLegacyNaming(true), 5, true);
    assertOneChanged(before, o.withNamespace(Optional.empty()), 0, Optional.empty());
    assertOneChanged(before, o.withLifetime(Lifetime.TRANSACTION), 2, Lifetime.TRANSACTION);
    assertOneChanged(before, o.withNonTrivialPackages(Set.of("r")), 8, Set.of("r"));
    // The original must be unchanged after all the copies.
    assertEquals(before, values(o));
  }

  @Test
  public void constructorRefusesOtherFieldSeparators()
  {
    options(Proto2Datalog.LEGACY_FIELD_SEPARATOR);
    // Any third separator, here ".", must raise an AssertionError.
    assertThrows(AssertionError.class, () -> options("."));
  }
}
