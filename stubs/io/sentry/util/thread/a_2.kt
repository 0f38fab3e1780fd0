// Stand-in for Sentry's thread checker (shrunk a_2); nothing of it is overridden.
package io.sentry.util.thread

interface a_2
