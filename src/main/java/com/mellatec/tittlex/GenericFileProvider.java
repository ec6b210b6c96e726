/*
 * FileProvider subclass with no behavior of its own.
 */
package com.mellatec.tittlex;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider
{
}
