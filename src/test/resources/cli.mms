createGraph APP main
totalImageSize APP
listRanges
exit
