/*
 * Runs Proto2Datalog.parse with every flag set and compares the result, value by value, against
 * the expected options using LogicGenerationOptionsTest.values.
 */
package com.dalbelix;

import static org.junit.Assert.assertEquals;

import com.dalbelix.LogicGenerationOptions.Lifetime;
import com.dalbelix.LogicGenerationOptions.Runtime;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.Test;

public class Proto2DatalogTest
{
  @Test
  public void parseSetsEveryOption()
  {
    // A repeated --namespace-map adds a second entry, comma lists are split, and the duplicate "x"
    // is dropped.
    LogicGenerationOptions o = Proto2Datalog.parse("--namespace", "acme",
        "--legacy-field-separator", "--lifetime", "transaction", "--runtime", "3.x",
        "--namespace-map", "a.b=ab", "--namespace-map", "c=cc", "--legacy-naming",
        "--generate-constraints", "--suppressed-packages", "p,q", "--non-trivial-packages", "x,y,x");
    // The expected list follows the index order of values, ending with the suppressed-packages
    // list and the non-trivial-packages set.
    assertEquals(Arrays.asList(Optional.of("acme"), Proto2Datalog.LEGACY_FIELD_SEPARATOR,
        Lifetime.TRANSACTION, Runtime.RT_3_X, Map.of("a.b", "ab", "c", "cc"), true, true,
        List.of("p", "q"), Set.of("x", "y")),
        LogicGenerationOptionsTest.values(o));
  }
}
