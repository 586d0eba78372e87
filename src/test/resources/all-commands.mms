# every command on examples/example.map
echo start
listRanges
createGraph APP main
createGraphNoRec MAIN main
createGraph FLASHCODE section=\.text.*
createGraphNoRec UART uart_.*
listGraphs
listSymbols MAIN
listSections APP \.text.*
printGraph UART
inter BOTH APP UART
listSymbols BOTH
union U MAIN UART
listSymbols U
substract REST APP MAIN UART
listSymbols REST
reportConnections MAIN UART
totalImageSize APP
totalDynamicSize APP
totalImageSize APP FLASH
totalDynamicSize APP RAM
listPadding
accessPaths TO uart_state
listSymbols TO
accessPath FROM printf -destination
listSymbols FROM
removeGraph FROM
export CSV target/all-commands.csv
help
exit
