/*
 * Binds command-line flags onto the fields of a fresh instance through JCommander, then turns
 * those fields into one LogicGenerationOptions value in parse. main calls parse, and on a
 * ParameterException prints the message and the usage text to standard error and exits with status
 * 1. Otherwise it prints each resulting option on its own line to standard output.
 */
package com.dalbelix;

import com.beust.jcommander.DynamicParameter;
import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** Reads the options of logic generation from the command line. */
public class Proto2Datalog
{
  /** Joins a message's name and a field's name in a generated name, the old way. */
  public static final String LEGACY_FIELD_SEPARATOR = "_";
  /** Joins a message's name and a field's name in a generated name. */
  public static final String DEFAULT_FIELD_SEPARATOR = ":";

  /**
   * Stays null when the flag is absent, and parse wraps it with Optional.ofNullable, so leaving it
   * out gives an empty Optional.
   */
  @Parameter(names = "--namespace", description = "Namespace of the generated logic")
  private String _namespace;

  /**
   * Takes no value: its presence sets true, which parse turns into "_", and its absence gives ":".
   */
  @Parameter(names = "--legacy-field-separator", description = "Use the legacy field separator")
  private boolean _legacyFieldSeparator;

  /**
   * JCommander converts the text to the enum; the test passes lowercase "transaction" and gets
   * TRANSACTION.
   */
  @Parameter(names = "--lifetime", description = "database or transaction")
  private LogicGenerationOptions.Lifetime _lifetime = LogicGenerationOptions.Lifetime.DATABASE;

  /**
   * The converter accepts exactly "3.x" or "4.0" and throws a ParameterException for any other
   * text, such as "4.1".
   */
  @Parameter(names = "--runtime", description = "3.x or 4.0",
      converter = LogicGenerationOptions.Runtime.Converter.class)
  private LogicGenerationOptions.Runtime _runtime = LogicGenerationOptions.Runtime.RT_4_0;

  /**
   * Each occurrence adds one entry split at "=", so "a.b=ab" maps "a.b" to "ab", and LinkedHashMap
   * keeps the order the flags were given.
   */
  @DynamicParameter(names = "--namespace-map", description = "A package=namespace pair")
  private Map<String, String> _namespaceMap = new LinkedHashMap<>();

  @Parameter(names = "--legacy-naming", description = "Use legacy naming")
  private boolean _useLegacyNaming;

  @Parameter(names = "--generate-constraints", description = "Generate constraints")
  private boolean _generateConstraints;

  /**
   * A comma-separated value is split into elements, so "p,q" gives ["p", "q"].
   */
  @Parameter(names = "--suppressed-packages", description = "Packages to suppress")
  private List<String> _supressedPackages = new ArrayList<>();

  /**
   * Duplicates survive here; parse copies the list into a LinkedHashSet, so "x,y,x" becomes {x, y}
   * in first-seen order.
   */
  @Parameter(names = "--non-trivial-packages", description = "Non-trivial packages")
  private List<String> _nonTrivialPackages = new ArrayList<>();

  /** Parses the command line; a bad value throws a ParameterException. */
  static LogicGenerationOptions parse(String... args)
  {
    // A new instance per call means every flag left out keeps its field default.
    Proto2Datalog p = new Proto2Datalog();
    // The program name appears in the usage text that main prints on error.
    JCommander.newBuilder().addObject(p).programName("proto2datalog").build().parse(args);
    return new LogicGenerationOptions(
        Optional.ofNullable(p._namespace),
        p._legacyFieldSeparator ? LEGACY_FIELD_SEPARATOR : DEFAULT_FIELD_SEPARATOR,
        p._lifetime,
        p._runtime,
        p._namespaceMap,
        p._useLegacyNaming,
        p._generateConstraints,
        p._supressedPackages,
        new LinkedHashSet<>(p._nonTrivialPackages));
  }

  public static void main(String[] args)
  {
    LogicGenerationOptions o;
    try
    {
      o = parse(args);
    }
    catch (ParameterException e)
    {
      // The usage comes from the JCommander that raised the error, so it lists these same flags.
      StringBuilder usage = new StringBuilder();
      e.getJCommander().getUsageFormatter().usage(usage);
      System.err.println(e.getMessage());
      System.err.print(usage);
      System.exit(1);
      // System.exit does not return, but the compiler needs this return to treat o as assigned
      // below.
      return;
    }
    // An absent namespace prints as an empty string.
    System.out.println("namespace: " + o.getNamespace().orElse(""));
    System.out.println("field separator: " + o.getFieldSeparator());
    System.out.println("default module name: " + o.getDefaultModuleName());
    System.out.println("lifetime: " + o.getLifetime());
    System.out.println("runtime: " + o.getRuntime());
    System.out.println("namespace map: " + o.getNamespaceMap());
    System.out.println("legacy naming: " + o.getLegacyNaming());
    System.out.println("generate constraints: " + o.getGenerateConstraints());
    System.out.println("suppressed packages: " + o.getSupressedPackages());
    System.out.println("non-trivial packages: " + o.getNonTrivialPackages());
  }
}
