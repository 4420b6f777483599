package com.syridor.live.support

/** The attributes a type carries besides its name and arguments: its annotations. */
internal class TypeAttributes(val annotations: List<Annotation> = emptyList())
