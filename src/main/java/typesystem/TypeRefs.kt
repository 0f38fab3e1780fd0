/*
 * Declares marker interfaces for types, constructors, parameters and argument lists; captured and
 * derived type refs are also simple refs.
 */
package typesystem

interface TypeRef
interface SimpleTypeRef : TypeRef
interface FlexibleTypeRef : TypeRef
interface CapturedTypeRef : SimpleTypeRef
interface DerivedTypeRef : SimpleTypeRef
interface TypeConstructorRef
interface CapturedConstructorRef : TypeConstructorRef
interface TypeParameterRef
interface ArgumentListRef
