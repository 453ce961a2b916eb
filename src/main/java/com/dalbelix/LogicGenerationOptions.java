/*
 * Bundles the settings that steer how Logic is generated: namespace, field separator, lifetime,
 * runtime, namespace map, naming and constraint flags, and two package collections. The
 * constructor stores each value in a final field and, when assertions are enabled, checks that
 * reference fields are non-null and that the separator matches one of two Proto2Datalog constants.
 * Getters return the stored objects as they are. The with* methods build a new instance copying
 * every field except the one replaced, leaving the receiver unchanged. Runtime also maps the
 * strings "3.x" and "4.0" for JCommander.
 */
package com.dalbelix;

import com.beust.jcommander.IStringConverter;
import com.beust.jcommander.ParameterException;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** A class to hold options for how Logic gets generated. */
class LogicGenerationOptions
{
  public static enum Lifetime
  {
    DATABASE,
    TRANSACTION;
    @Override
    public String toString()
    {
      // Prints the constant name in lower case, so TRANSACTION becomes "transaction".
      return this.name().toLowerCase();
    }
  };

  public static enum Runtime
  {
      RT_3_X,
      RT_4_0;

      public String toString()
      {
        switch(this)
        {
          case RT_3_X: return "3.x";
          case RT_4_0: return "4.0";
          // Both constants return above, so this branch only exists so that every path returns or
          // throws.
          default: throw new RuntimeException("Impossible");
        }
      }

      /**
       * Inverse of toString, matched exactly and case-sensitively: "3.X", "4", or null all give an
       * empty Optional.
       */
      static Optional<Runtime> parseRuntime(String s){
          if ("3.x".equals(s)) {
              return Optional.of(RT_3_X);
          } else if ("4.0".equals(s)) {
              return Optional.of(RT_4_0);
          } else {
              return Optional.empty();
          }
      }

      /** A converter for 3.x or 4.0 */
      static public class Converter implements IStringConverter<Runtime>
      {
          @Override
          public Runtime convert(String v) {
              // An unmatched value becomes a ParameterException, so "4.1" is rejected with "4.1
              // cannot be parsed as 3.x or 4.0".
              return parseRuntime(v).orElseThrow(
                  () -> new ParameterException(v + " cannot be parsed as 3.x or 4.0"));
          }
      }
  };

  private final Optional<String> _namespace;
  private final String _fieldSeparator;
  private final Lifetime _lifetime;
  private final Runtime _runtime;
  private final Map<String, String> _namespaceMap;
  private final boolean _useLegacyNaming;
  private final boolean _generateConstraints;
  private final List<String> _supressedPackages;
  private final Set<String> _nonTrivialPackages;

  public LogicGenerationOptions(
      Optional<String> namespace,
      String fieldSeparator,
      Lifetime lifetime,
      Runtime runtime,
      Map<String, String> namespaceMap,
      boolean useLegacyNaming,
      boolean generateConstraints,
      List<String> supressedPackages,
      Set<String> nonTrivialPackages)
  {
    _namespace = namespace;
    _fieldSeparator = fieldSeparator;
    _lifetime = lifetime;
    _runtime = runtime;
    _namespaceMap = namespaceMap;
    _useLegacyNaming = useLegacyNaming;
    _generateConstraints = generateConstraints;
    _supressedPackages = supressedPackages;
    _nonTrivialPackages = nonTrivialPackages;

    // Defensive checks
    assert _namespace != null;
    // These checks run only with assertions enabled; a null separator throws NullPointerException
    // from equals here rather than failing the assertion.
    assert _fieldSeparator.equals(Proto2Datalog.LEGACY_FIELD_SEPARATOR) ||
           _fieldSeparator.equals(Proto2Datalog.DEFAULT_FIELD_SEPARATOR);
    assert _lifetime != null;
    assert _runtime != null;
    assert _namespaceMap != null;
    assert _supressedPackages != null;
    assert _nonTrivialPackages != null;
  }

  public Optional<String> getNamespace()
  {
    return _namespace;
  }

  public String getFieldSeparator()
  {
    return _fieldSeparator;
  }

  /**
   * Fixed value, not taken from any constructor argument.
   */
  public String getDefaultModuleName()
  {
    return "message";
  }

  public Lifetime getLifetime()
  {
    return _lifetime;
  }

  public Runtime getRuntime()
  {
    return _runtime;
  }

  public Map<String, String> getNamespaceMap()
  {
    return _namespaceMap;
  }

  public boolean getLegacyNaming()
  {
    return _useLegacyNaming;
  }

  public boolean getGenerateConstraints()
  {
    return _generateConstraints;
  }

  public List<String> getSupressedPackages()
  {
    // The same list object passed to the constructor, so later changes by its holder show through
    // every instance that shares it.
    return _supressedPackages;
  }

  public Set<String> getNonTrivialPackages()
  {
    return _nonTrivialPackages;
  }

  /**
   * Only the naming flag changes; the map, list and set are passed along by reference, so the new
   * instance shares them with this one.
   */
  public LogicGenerationOptions withLegacyNaming(boolean ln)
  {
    return new LogicGenerationOptions(
        getNamespace(),
        getFieldSeparator(),
        this.getLifetime(),
        this.getRuntime(),
        this.getNamespaceMap(),
        ln,
        this.getGenerateConstraints(),
        getSupressedPackages(),
        getNonTrivialPackages()
        );
  }

  public LogicGenerationOptions withNamespace(Optional<String> ns)
  {
    // Absence must be given as Optional.empty(), not null.
    assert(ns != null);
    return new LogicGenerationOptions(
        ns,
        getFieldSeparator(),
        this.getLifetime(),
        this.getRuntime(),
        this.getNamespaceMap(),
        this.getLegacyNaming(),
        this.getGenerateConstraints(),
        getSupressedPackages(),
        getNonTrivialPackages()
        );
  }

  public LogicGenerationOptions withLifetime(Lifetime lifetime)
  {
    assert lifetime != null;
    return new LogicGenerationOptions(
        getNamespace(),
        getFieldSeparator(),
        lifetime,
        this.getRuntime(),
        this.getNamespaceMap(),
        this.getLegacyNaming(),
        this.getGenerateConstraints(),
        getSupressedPackages(),
        getNonTrivialPackages()
        );
  }

  /**
   * Replaces only the set, while the suppressed-package list stays shared with this instance.
   */
  public LogicGenerationOptions withNonTrivialPackages(Set<String> ntp)
  {
    assert(ntp != null);
    return new LogicGenerationOptions(
        getNamespace(),
        getFieldSeparator(),
        this.getLifetime(),
        this.getRuntime(),
        this.getNamespaceMap(),
        this.getLegacyNaming(),
        this.getGenerateConstraints(),
        getSupressedPackages(),
        ntp
        );
  }
}
