/*
 * Keys compare and hash by both type and qualifier class, and of() fills the qualifier with the
 * NoQualifier marker so unqualified keys still have a non-null qualifier.
 */
package di.internal;

import java.lang.annotation.Annotation;

/**
 * Identifies a dependency by its type and an optional qualifier annotation.
 */
public final class TypeKey<T> {

  public final Class<? extends Annotation> qualifier;
  public final Class<T> type;

  /**
   * qualifier must not be null, since equals and hashCode call methods on it.
   */
  public TypeKey(Class<? extends Annotation> qualifier, Class<T> type) {

    this.qualifier = qualifier;
    this.type = type;
  }

  public static <T> TypeKey<T> of(Class<T> type) {
    return new TypeKey<>(NoQualifier.class, type);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TypeKey<?> typeKey = (TypeKey<?>) o;

    if (!type.equals(typeKey.type)) {
      return false;
    }
    return qualifier.equals(typeKey.qualifier);
  }

  @Override
  public int hashCode() {
    int result = type.hashCode();
    result = 31 * result + qualifier.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // Unqualified keys print as the bare type name, e.g. java.lang.String; others get an @ plus
    // the qualifier's name first.
    if (this.qualifier == NoQualifier.class) {
      return type.getName();
    } else {
      return "@" + qualifier.getName() + " " + type.getName();
    }
  }

  public @interface NoQualifier {
  }
}
