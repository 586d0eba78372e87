# STAND-IN platform's memory map script: graphs of the blocks by kind, for any map file.
createGraphNoRec CODE section=\.text.*
createGraphNoRec CONSTANTS section=\.rodata.*
createGraphNoRec RUNTIME_DATA section=\.(data|bss).*
createGraph APPLICATION main
