/*
 * A marker interface with no members; LocationServiceProxy implements it to match BaseGmsClient's
 * type.
 */
package services

interface LocationService
