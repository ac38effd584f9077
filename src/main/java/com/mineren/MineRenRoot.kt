/*
 * Declares MineRenRoot as an empty class with no members or behavior.
 */
package com.mineren

class MineRenRoot
