// Stand-in for the shrunk exception (x_2) androidx.fragment ships for an unmatched case.
package androidx.fragment.app

class x_2 : RuntimeException()
